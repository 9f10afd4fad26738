/*
 * Stand-in for TakePhoto 4.0.x's TakePhotoImpl (com.jph.takephoto, not served): opens the system picker
 * for several images, copies each picked image into the app's cache and, when compression is on, writes
 * the compressed JPEG (longest side at most maxPixel, aiming at maxSize bytes, with JPEG quality no lower than 10) that TImage.getCompressPath gives.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoImpl implements TakePhoto {
    private final Fragment fragment;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private int limit;

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onPickMultiple(int limit) {
        this.limit = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        fragment.startActivityForResult(intent, RC_PICK_MULTIPLE);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored, so no dialog appears while compressing; TakePhoto can
        // show a progress dialog then.
        compressConfig = config;
    }

    /**
     * The options are dropped, so own-gallery and image-correction settings never take effect.
     */
    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK_MULTIPLE) return;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.takeCancel();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && uris.size() < limit; i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            for (Uri uri : uris) images.add(copyToCache(uri));
        } catch (Exception e) {
            listener.takeFail(TResult.of(images), e.getMessage());
            return;
        }
        listener.takeSuccess(TResult.of(images));
    }

    /** the picked image as a file of our own, compressed when asked */
    private TImage copyToCache(Uri uri) throws Exception {
        byte[] bytes;
        try (InputStream in = fragment.getActivity().getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            bytes = out.toByteArray();
        }
        if (compressConfig != null) bytes = compress(bytes);
        File dir = new File(fragment.getActivity().getCacheDir(), "takephoto");
        dir.mkdirs();
        File file = new File(dir, System.nanoTime() + (compressConfig != null ? ".jpg" : ".img"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        TImage image = new TImage();
        // Only compressPath is filled, even when compression is off; TakePhoto's TImage also keeps
        // the picture's original path.
        image.setCompressPath(file.getPath());
        return image;
    }

    private byte[] compress(byte[] raw) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length);
        if (bitmap == null) throw new IllegalArgumentException("不是图片");
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > compressConfig.getMaxPixel()) {
            float scale = compressConfig.getMaxPixel() / (float) side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out;
        int quality = 90;
        do {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > compressConfig.getMaxSize() && quality > 0);
        return out.toByteArray();
    }
}
