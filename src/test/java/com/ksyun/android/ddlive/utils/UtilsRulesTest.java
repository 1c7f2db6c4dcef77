/*
 * Checks two utilities under Robolectric: ChineseOrEnglishTextWatcher capping an EditText by a
 * length in which Chinese characters count double and reporting whether sending is allowed, and
 * FileUtil's handling of a gift zip from detection through unpacking, lookup of its Lottie JSON
 * and deletion.
 */
package com.ksyun.android.ddlive.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void inputLimitCountsChineseAsTwoAndCutsTheRest() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        // With a limit of 4, "ab中文" weighs 1+1+2+2 = 6, so the watcher cuts it to "ab中", which
        // weighs exactly 4.
        ChineseOrEnglishTextWatcher watcher = new ChineseOrEnglishTextWatcher(input, 4);
        final List<Boolean> sendEnabled = new ArrayList<>();
        watcher.setOnCommentBtnStatusListener(new ChineseOrEnglishTextWatcher.CommentBtnStatusListener() {
            @Override
            public void onCommentBtnStatus(boolean isClick) {
                sendEnabled.add(isClick);
            }
        });
        input.addTextChangedListener(watcher);

        input.setText("ab中文");
        assertEquals("ab中", input.getText().toString());
        assertTrue(sendEnabled.get(sendEnabled.size() - 1));

        input.setText("   ");
        // Spaces alone count as no content, so the last reported status turns false.
        assertFalse(sendEnabled.get(sendEnabled.size() - 1));
    }

    @Test
    public void giftZipIsUnpackedBesideItAndItsLottieJsonFound() throws Exception {
        File zip = new File(mTemp.getRoot(), "gift_12.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("images/img_0.png"));
        out.write(new byte[]{1, 2, 3});
        out.putNextEntry(new ZipEntry("anim/data.json"));
        out.write("{\"v\":\"4.6.0\"}".getBytes("UTF-8"));
        out.close();

        assertTrue(FileUtil.isZipFile(zip.getPath()));
        String dir = FileUtil.getUnZipFilePath(zip.getPath());
        // The unpack folder is the zip's path without .zip, beside it in the same folder.
        assertEquals(new File(mTemp.getRoot(), "gift_12").getPath(), dir);

        FileUtil.unzipFile(zip, new File(dir), 12);
        assertTrue(FileUtil.exists(dir + "/images/img_0.png"));
        // The JSON sits in a subfolder, so the lookup searches below the top level of the unpacked
        // folder.
        assertEquals(new File(dir, "anim/data.json").getAbsolutePath(), FileUtil.findLottieGiftJsonPath(dir));

        // delete removes the folder even though it still holds files.
        assertTrue(FileUtil.delete(dir));
        assertFalse(FileUtil.exists(dir));
    }
}
