package com.zaltatro.android.kuqun.authlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.create.auth.BucketPostFileEntity;
import com.zaltatro.android.kuqun.create.auth.CreateStatus;
import com.zaltatro.android.kuqun.create.auth.KuqunAuthApi;
import com.zaltatro.android.kuqun.create.auth.KuqunIdVerifyConfig;
import com.zaltatro.android.kuqun.create.auth.LiveAuthStateLoader;
import com.zaltatro.android.kuqun.create.auth.LiveAuthSubmitter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import standin.backend.Backend;

/** Live auth: the info is submitted and its state read back; an ID card picture is signed and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class LiveAuthTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stop() {
        KuqunLiveAuthEntity.releaseInstance();
        Backend.stop();
    }

    /** The submitted application is under review; a second one for the group is refused (errcode 6). */
    @Test
    public void submitThenState() {
        KuqunLiveAuthEntity info = KuqunLiveAuthEntity.getInstance();
        info.setAuthState(2001);
        info.setRealName("Three years of evening shows");
        info.setIdCardNo("mira@example");
        info.setBirthday("http://backend/sing/10001.m4a");
        info.setIssueAuthority("");
        info.setValidFrom("idcard/fore.jpg");
        info.setValidUntil("idcard/back.jpg");
        info.setAddress("idcard/handle.jpg");

        LiveAuthSubmitter.LiveAuthResult first = new LiveAuthSubmitter().submitLiveAuth(info);
        LiveAuthStateLoader.LiveAuthStateResult state = new LiveAuthStateLoader().fetchLiveAuthState(2001);
        LiveAuthSubmitter.LiveAuthResult second = new LiveAuthSubmitter().submitLiveAuth(info);

        assertEquals(1, first.status);
        assertEquals(1, state.status);
        assertEquals(1, state.authStatus);
        assertEquals(0, second.status);
        assertEquals(6, second.errorCode);
    }

    /** A picture is uploaded with the sign the server gave; a missing file uploads nothing. */
    @Test
    public void idCardPictureUpload() throws Exception {
        File picture = folder.newFile("fore.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }

        KuqunAuthApi.SignInfo sign = new KuqunAuthApi().fetchVerifyResult("kuqunidverify", CreateStatus.STATE_ONE);
        assertNotNull(sign);
        assertEquals(1, sign.status);
        BucketPostFileEntity uploaded = new KuqunIdVerifyConfig(sign.url).upload(picture.getPath(), sign.sign);
        BucketPostFileEntity missing = new KuqunIdVerifyConfig(sign.url).upload(new File(folder.getRoot(), "none.jpg").getPath(), sign.sign);

        assertTrue(uploaded.isStatusOk());
        assertTrue(uploaded.getFileName().startsWith("idcard/"));
        assertFalse(missing.isStatusOk());
    }
}
