/*
 * Exposes an ImageView's image matrix as an animatable Property. set applies a matrix straight to
 * the view, and get copies the view's current matrix into a reused holder.
 */
package app.animation;

import android.graphics.Matrix;
import android.util.Property;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public class ImageMatrixProperty extends Property<ImageView, Matrix> {
    public final Matrix tempMatrix = new Matrix();

    public ImageMatrixProperty() {
        super(Matrix.class, "imageMatrixProperty");
    }

    @Override
    public void set(@NonNull ImageView imageView, @NonNull Matrix matrix) {
        imageView.setImageMatrix(matrix);
    }

    @Override
    @NonNull
    public Matrix get(@NonNull ImageView imageView) {
        // Every call returns the same tempMatrix instance, so a caller that keeps it sees it
        // overwritten by the next get.
        tempMatrix.set(imageView.getImageMatrix());
        return tempMatrix;
    }
}
