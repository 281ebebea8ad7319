/*
 * Tests that a post with two pictures is sent as a multipart request with one file part per
 * picture. It writes a small JPEG and a GIF into the app's files dir, sends the post through
 * PostSender, and checks the request's params and file parts. It then checks the stored post,
 * whose postPhoto holds one uploaded URL per picture.
 */
package com.draravex.o2o.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.SendPost;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

public class PostUploadTest extends BackendTest {

    @Test
    public void aPostWithPicturesGoesAsMultipartWithOnePartEach() throws Exception {
        signIn(1001);
        Activity activity = hostActivity();
        // Writes a real 40x30 JPEG at quality 90 so the first image is a readable bitmap.
        File photo = new File(app.getFilesDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        File gif = new File(app.getFilesDir(), "smile.gif");
        FileOutputStream gifOut = new FileOutputStream(gif);
        // The GIF file holds only a short byte string, enough for name and size checks.
        gifOut.write("GIF89a-frames".getBytes("UTF-8"));
        gifOut.close();

        SendPost post = new SendPost();
        post.setSendTitle("周末去哪儿");
        post.setSendText("推荐一个亲子乐园");
        post.setPostAbstract("推荐一个亲子乐园");
        post.setSendLocation("广东|深圳");
        post.setCustomTag("2");
        post.setSendImages(Arrays.asList(photo.getPath(), gif.getPath()));
        AtomicReference<Result> reply = new AtomicReference<Result>();
        // The true flag sends a full post rather than a comment.
        PostSender.getInstance().send(activity, true, post, reply::set);
        idleUntil("the post reply", () -> reply.get() != null);

        assertEquals("success", reply.get().getResult());
        JSONObject request = server.lastRequest("android/post_v2_2/send_post");
        // pictureNum matches the two image paths given.
        assertEquals("2", request.getJSONObject("params").getString("pictureNum"));
        assertEquals("周末去哪儿", request.getJSONObject("params").getString("postTitle"));
        JSONArray files = request.getJSONArray("files");
        assertEquals(2, files.size());
        // Parts are named by index: the JPEG goes out as img0.png and the GIF as img1.gif.
        assertEquals("img0.png", files.getJSONObject(0).getString("filename"));
        assertEquals("img1.gif", files.getJSONObject(1).getString("filename"));
        // The GIF part has the same byte size as the file on disk; the JPEG's size is not checked.
        assertEquals(gif.length(), files.getJSONObject(1).getLongValue("size"));

        JSONArray posts = server.state.getJSONArray("posts");
        // The newest stored post is the last in the array.
        JSONObject stored = posts.getJSONObject(posts.size() - 1);
        assertEquals("周末去哪儿", stored.getString("postTitle"));
        // postPhoto holds two comma-separated URLs under the server's upload/ path.
        assertEquals(2, stored.getString("postPhoto").split(",").length);
        assertTrue(stored.getString("postPhoto").startsWith(server.url() + "upload/"));
    }
}
