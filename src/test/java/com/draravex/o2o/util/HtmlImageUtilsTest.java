/*
 * Checks HtmlImageUtils on small HTML snippets: which img tags get a full width and lose their
 * style attribute, and how tags pointing at gif files are picked out.
 */
package com.draravex.o2o.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlImageUtilsTest {

    @Test
    public void widensOnlyCommunityImages() {
        // The expected output keeps a double space where the width is put in front of src.
        assertEquals("<p><img width = \"100%\"  src=\"http://shequ.x/a.png\"></p>",
                HtmlImageUtils.resizeHtmlImages("<p><img src=\"http://shequ.x/a.png\"></p>"));
        // The style attribute gives way to the width; a "style" inside the address stays as it is.
        assertEquals("<img width = \"100%\" src=\"http://shequ.x/style/a.png\">",
                HtmlImageUtils.resizeHtmlImages("<img style=\"width:50px\" src=\"http://shequ.x/style/a.png\">"));
        assertEquals("<img width = \"100%\"  src=\"http://shequ.x/style/b.png\">",
                HtmlImageUtils.resizeHtmlImages("<img src=\"http://shequ.x/style/b.png\">"));
        // An image under another host keeps its style and gets no width.
        assertEquals("<img style=\"width:50px\" src=\"http://other.x/a.png\">",
                HtmlImageUtils.resizeHtmlImages("<img style=\"width:50px\" src=\"http://other.x/a.png\">"));
    }

    @Test
    public void takesOnlyTheGifTagsEachToItsOwnEnd() {
        // The png tag is skipped; each gif tag is cut at its own ">", its closing slash is
        // dropped, and it comes back with spaces around src.
        assertEquals(Arrays.asList("<img  src=\"b.gif\" >", "<img  src=\"c.gif\" >"),
                HtmlImageUtils.extractGifTags("<p>a<br/><img src=\"a.png\"><img src=\"b.gif\"></p><img src=\"c.gif\"/>"));
    }
}
