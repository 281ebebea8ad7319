/*
 * Regex-based helpers for HTML strings: resizing certain img tags to full width, testing for img
 * tags, pulling out quoted src values, collecting GIF tags and counting substrings. No HTML parser
 * is used; tags are found by pattern, and a src value is read only when quoted and written as
 * "src=" or "SRC=". extractGifTags uses countOccurrences for its loop count and extractFirstImgSrc
 * for each GIF's source.
 */
package com.draravex.o2o.util;

import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlImageUtils {


    /**
     * Only img tags containing the text "shequ" are changed. If the tag has a style attribute,
     * that attribute is replaced by width = "100%". Otherwise the width attribute is inserted
     * right after "<img".
     */
    public static String resizeHtmlImages(String htmlCode){
        LogUtils.d("pic before htmlCode = " + htmlCode);
        // Matches "<img" in any case up to the first ">". The \b keeps "<image" out, since the "a"
        // after "img" leaves no word boundary.
        Pattern p = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(htmlCode);
        // The matcher reads the original string, so reassigning htmlCode below does not disturb
        // the scan.
        while(matcher.find()){
            String oldImg = matcher.group(0);
            String newImg = "";
            // The "shequ" check is a plain, case-sensitive substring test on the whole tag, so
            // "shequ" inside the src URL also counts.
            String styleAttr = "\\sstyle\\s*=\\s*(\"[^\"]*\"|'[^']*')";
            if(Pattern.compile(styleAttr).matcher(oldImg).find()&&oldImg.contains("shequ")){
                String newStyle = " width = \"100%\"";
                // Each style attribute, with its leading whitespace, becomes the width attribute:
                // <img style="a" src="shequ.png"> turns into <img width = "100%" src="shequ.png">.
                newImg = oldImg.replaceAll(styleAttr, newStyle);
            }else if(oldImg.contains("shequ")){
                String newStyle = "<img width = \"100%\" ";
                // String.replace is case-sensitive, so a tag written "<IMG" comes out unchanged
                // here.
                newImg = oldImg.replace("<img", newStyle);
            }
            if(!TextUtils.isEmpty(newImg)){
                // Every identical copy of the tag in the document is replaced at once.
                htmlCode = htmlCode.replace(oldImg, newImg);
            }
        }
        LogUtils.d("pic after htmlCode = " + htmlCode);
        return htmlCode;
    }

    // 判断是否包含img标签
    public static boolean containsImg(String htmlCode){

        // Same pattern as resizeHtmlImages; true as soon as one tag is found, false for a string
        // with none.
        Pattern p = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(htmlCode);
        return matcher.find();

    }

    /**
     * 获取网页中的所有图片地址，返回地址列表
     */
    public static List<String> extractImgSrcs(String str){

        List<String> list = new ArrayList<>();
        String htmlStr = str;
        Pattern p_img;
        Matcher m_img;
        boolean result_img = false;
        // Matches only "<img" or "<IMG", not mixed case. Group 2 is the text between the tag name
        // and the first "/>", "></img>" or ">".
        String regEx_img = "<(img|IMG)(.*?)(/>|></img>|>)"; //图片链接地址
        p_img = Pattern.compile(regEx_img);
        m_img = p_img.matcher(htmlStr);
        result_img = m_img.find();
        if(result_img)
        {
            while(result_img)
            {
                Matcher m_src;
                String str_img = m_img.group(2);
                //匹配src
                String regEx_src = "(src|SRC)=(\"|')(.*?)(\"|')";
                Pattern p_src = Pattern.compile(regEx_src);
                m_src = p_src.matcher(str_img);
                if(m_src.find())
                {
                    String str_src = m_src.group(3);
                    // Sources keep document order, and duplicates are kept.
                    list.add(str_src);

                }
                result_img = m_img.find();
            }
        }
        return list;
    }
    /**
     * 获取GIF标签
     */
    public static List<String> extractGifTags(String s){
        // Null or empty input gives an empty list.
        List<String> list=new ArrayList<>();
        if(!TextUtils.isEmpty(s)){
            // Only lowercase "<img" is counted and searched for, so "<IMG" tags are never looked
            // at.
            int count=countOccurrences(s, "<img");
            for (int i=0;i<count;i++){
                if(s.indexOf("<img")!=-1){
                    // The tag runs from "<img" to its own closing bracket, "/>" or ">". Only a tag
                    // naming a GIF is kept; every tag is removed before the next is looked at.
                    String imgTag=s.substring(s.indexOf("<img"),s.indexOf(">",s.indexOf("<img"))+1);
                    if(imgTag.contains(".gif")){
                        String regex="(?i)(\\<img)([^\\>]+\\>)";
                        // The new tag holds only the src. For <img alt="x" src="a.gif">, $1 is
                        // "<img" and $2 the rest, giving <img  src="a.gif" > with two spaces after
                        // the name. A GIF tag with no quoted src gives src="".
                        String gifTag=("<img src=\""+extractFirstImgSrc(imgTag)+"\" >").replaceAll(regex, "$1 $2");
                        list.add(gifTag);
                    }
                    // replace also removes every identical copy, so fewer tags can remain than
                    // count; the indexOf check then skips the extra turns.
                    s=s.replace(imgTag,"");

                }
            }
        }
        return list;
    }


    /**
     * 计算str2在str1中出现的次数
     * @param str1  被搜索的字符串
     * @param str2  要在str1中搜索的字符串
     */
    public static int countOccurrences(String str1, String str2) {
        // Counts non-overlapping matches by cutting the string after each one: "aaaa" with "aa"
        // gives 2, and "aaa" with "aa" gives 1.
        int counter = 0;
        int p = 0;
        if (str1.indexOf(str2) == -1) {
            counter = 0;
        } else {
            while (str1.indexOf(str2) != -1) {
                p = str1.indexOf(str2);
                str1 = str1.substring(p + str2.length());
                counter++;
            }
        }
        return counter;
    }


    /**
     * Same steps as countOccurrences, with the same counts.
     */
    public static int countMatches(String str1, String str2) {
        int counter = 0;
        int p = 0;
        if (str1.indexOf(str2) == -1) {
            counter = 0;
        } else {
            while (str1.indexOf(str2) != -1) {
                p = str1.indexOf(str2);
                str1 = str1.substring(p + str2.length());
                counter++;
            }
        }
        return counter;
    }

    /**
     * Uses the same two patterns as extractImgSrcs but stops at the first tag with a quoted src
     * and returns its value; returns "" when no tag has one.
     */
    public static String extractFirstImgSrc(String str){
        String htmlStr = str;
        Pattern p_img;
        Matcher m_img;
        boolean result_img = false;
        String regEx_img = "<(img|IMG)(.*?)(/>|></img>|>)"; //图片链接地址
        p_img = Pattern.compile(regEx_img);
        m_img = p_img.matcher(htmlStr);
        result_img = m_img.find();
        if(result_img)
        {
            while(result_img)
            {
                Matcher m_src;
                String str_img = m_img.group(2);
                //匹配src
                String regEx_src = "(src|SRC)=(\"|')(.*?)(\"|')";
                Pattern p_src = Pattern.compile(regEx_src);
                m_src = p_src.matcher(str_img);
                if(m_src.find())
                {
                    String str_src = m_src.group(3);
                    return str_src;
                }
                result_img = m_img.find();
            }
        }
        return "";
    }

}
