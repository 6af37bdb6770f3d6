package nl.renmelix.cycling.app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that pinch-zooms and drags its image. Zoom 1 shows the whole image fitted into the
 * view; the zoom stays between the minimum zoom level and the maximum zoom, both multiples of that
 * fitted size. The image is never dragged further than its edges.
 */
public class TouchImageView extends ImageView {

    public interface OnTouchImageViewListener {
        /**
         * Called after each zoom or drag by touch.
         */
        void onMove();
    }

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    private OnTouchImageViewListener listener;

    private float minZoom = 1f;
    private float maxZoom = 3f;
    private float zoom = 1f;
    /**
     * The image point shown at the view's centre, as fractions of the image's width and height.
     */
    private float centerX = 0.5f;
    private float centerY = 0.5f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setMinZoomLevel(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the other view's zoom and the image point it shows at its centre.
     */
    public void setZoom(TouchImageView other) {
        zoom = other.zoom;
        centerX = other.centerX;
        centerY = other.centerY;
        applyMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        Drawable drawable = getDrawable();
        float scale = fitScale() * zoom;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > 0) {
                    centerX -= (event.getX() - last.x) / (drawable.getIntrinsicWidth() * scale);
                    centerY -= (event.getY() - last.y) / (drawable.getIntrinsicHeight() * scale);
                    moved();
                }
                last.set(event.getX(), event.getY());
                break;
        }
        return true;
    }

    /**
     * Keeps the image point under the focus where it is.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        Drawable drawable = getDrawable();
        float fitScale = fitScale();
        if (fitScale == 0) {
            return;
        }
        float newZoom = Math.max(minZoom, Math.min(maxZoom, zoom * factor));
        float offsetX = focusX - getWidth() / 2f;
        float offsetY = focusY - getHeight() / 2f;
        float oldScale = fitScale * zoom;
        float newScale = fitScale * newZoom;
        centerX += offsetX / (drawable.getIntrinsicWidth() * oldScale) - offsetX / (drawable.getIntrinsicWidth() * newScale);
        centerY += offsetY / (drawable.getIntrinsicHeight() * oldScale) - offsetY / (drawable.getIntrinsicHeight() * newScale);
        zoom = newZoom;
        moved();
    }

    private void moved() {
        applyMatrix();
        if (listener != null) {
            listener.onMove();
        }
    }

    /**
     * The scale that fits the whole image into the view; 0 without an image or a size.
     */
    private float fitScale() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return 0;
        }
        return Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
    }

    private void applyMatrix() {
        float scale = fitScale() * zoom;
        if (scale == 0) {
            return;
        }
        Drawable drawable = getDrawable();
        float width = drawable.getIntrinsicWidth() * scale;
        float height = drawable.getIntrinsicHeight() * scale;
        centerX = clampCenter(centerX, width, getWidth());
        centerY = clampCenter(centerY, height, getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f - centerX * width, getHeight() / 2f - centerY * height);
        setImageMatrix(matrix);
    }

    /**
     * An image smaller than the view stays centred; a larger one keeps its edges at or beyond the
     * view's edges.
     */
    private static float clampCenter(float center, float imageSize, int viewSize) {
        if (imageSize <= viewSize) {
            return 0.5f;
        }
        float half = viewSize / 2f / imageSize;
        return Math.max(half, Math.min(1 - half, center));
    }
}
