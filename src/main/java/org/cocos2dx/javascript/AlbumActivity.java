/*
 * Lets the user pick one image from the device gallery, copies its bytes into a timestamped .jpg
 * file under the engine's writable path, and answers the script through onAlbumSelectionResult.
 * The type given by the starter is sent back unchanged, so the script can match the answer to its
 * request; the activity finishes after that one answer.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import org.cocos2dx.javascript.util.StreamTool;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Opens the system image picker for the selection "type" extra. The picked image is saved under
 * the writable path, and the script gets the type and the saved path (empty on cancel or error).
 */
public class AlbumActivity extends Activity {
    private static final String TAG = "AlbumActivity";
    private static final int PICK_IMAGE_CODE = 1;
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra("type", 0);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_IMAGE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = "";
        if (requestCode == PICK_IMAGE_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                byte[] image = StreamTool.read(getContentResolver().openInputStream(data.getData()));
                // The millisecond timestamp gives each pick its own file name.
                File file = new File(Cocos2dxHelper.getWritablePath(), "album_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                out.write(image);
                out.close();
                path = file.getAbsolutePath();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        // quote turns the path into a JS string literal, e.g. type 2 and a cancelled pick give the
        // params 2,"".
        AppActivity.getContext().callJS("onAlbumSelectionResult", mType + "," + JSONObject.quote(path));
        finish();
    }
}
