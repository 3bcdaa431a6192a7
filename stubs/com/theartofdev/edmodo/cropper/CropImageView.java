// Replacement for the Android Image Cropper library, which is not served: an ImageView that keeps
// the bitmap set on it and gives it back cropped to its crop window. It has no crop handles, so its
// window covers the whole image.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private final Rect cropWindow = new Rect();

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        if (bitmap != null) cropWindow.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        return Bitmap.createBitmap(bitmap, cropWindow.left, cropWindow.top, cropWindow.width(), cropWindow.height());
    }
}
