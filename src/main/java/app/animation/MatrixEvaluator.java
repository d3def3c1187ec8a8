/*
 * Blends two Matrix values element by element for animation. Both are read into reusable 9-float
 * arrays and interpolated linearly, and the result goes into one shared resultMatrix that every
 * call returns.
 */
package app.animation;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

public class MatrixEvaluator implements TypeEvaluator<Matrix> {
    public final float[] startValues = new float[9];
    public final float[] endValues = new float[9];
    public final Matrix resultMatrix = new Matrix();

    @NonNull
    public Matrix evaluate(float fraction, @NonNull Matrix startValue, @NonNull Matrix endValue) {
        startValue.getValues(this.startValues);
        endValue.getValues(this.endValues);

        for(int i = 0; i < 9; ++i) {
            float diff = this.endValues[i] - this.startValues[i];
            // The result overwrites endValues in place, which works because each index is read
            // before it is written. For example, start 1, end 3 and fraction 0.25 give 1.5.
            this.endValues[i] = this.startValues[i] + fraction * diff;
        }

        this.resultMatrix.setValues(this.endValues);
        return this.resultMatrix;
    }
}
