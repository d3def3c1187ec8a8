/*
 * Picks camera output sizes for a SurfaceTexture from a StreamConfigurationMap, keeping only sizes
 * that WatermarkUtils.isFourThreeRatio accepts and ranking them by pixel area with
 * SizeAreaComparator. A table keyed by lowercased device model holds fixed sizes, which
 * getPresetSize returns for the running device.
 */
package com.gardevik.drawingexplorer.camera.util;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Size;

import app.watermark.WatermarkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraUtil {

    /**
     * Orders sizes by pixel area, ascending; products are taken as long so large sizes cannot
     * overflow int, and signum folds the difference to -1, 0 or 1, e.g. 4000x3000 (12,000,000)
     * against 2560x1920 (4,915,200) gives 1.
     */
    public static class SizeAreaComparator implements Comparator<Size> {
        @Override
        public int compare(Size lhs, Size rhs) {
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                    (long) rhs.getWidth() * rhs.getHeight());
        }
    }

    //在满足比例要求且不小于(width,height)的尺寸中选择面积最大的；找不到时返回列表中的第一个尺寸
    public static Size chooseBestSize(StreamConfigurationMap scm, int height, int width) {
        Size[] sizes = scm.getOutputSizes(SurfaceTexture.class);

        List<Size> filtered = new ArrayList<>();
        for (Size option : sizes) {
            if (WatermarkUtils.isFourThreeRatio(option)) {
                // The parameters arrive as height then width; width bounds getWidth and height
                // bounds getHeight.
                if (option.getWidth() >= width && option.getHeight() >= height) {
                    filtered.add(option);
                }
            }
        }

        if (filtered.size() > 0) {
            return Collections.max(filtered, new SizeAreaComparator());
        } else {
            // This fallback skips both the ratio and minimum checks and returns whatever the map
            // lists first.
            return sizes[0];
        }
    }

    public static List<Size> getSupportedSizes(StreamConfigurationMap scm) {
        Size[] sizes = scm.getOutputSizes(SurfaceTexture.class);

        List<Size> filtered = new ArrayList<>();
        for (Size option : sizes) {
            if (WatermarkUtils.isFourThreeRatio(option)) {
                filtered.add(option);
            }
        }
        if (filtered.size() > 0) {
            // Ascending by area, so the smallest accepted size comes first; the list is empty when
            // nothing passes.
            Collections.sort(filtered, new SizeAreaComparator());
        }
        return filtered;
    }


    //部分设备型号对应的预设分辨率
    public static final Map<String, Size> PRESET_SIZES = Collections.unmodifiableMap(new HashMap<String, Size>() {
        // The unmodifiable wrapper makes any later put throw.
        public static final long serialVersionUID = 1L;

        {
            // Keys are lowercase because getPresetSize lowercases Build.MODEL before lookup.
            put("spn-al00", new Size(4000, 3000));
            put("hlk-al00", new Size(4000, 3000));
            put("mi cc9 pro", new Size(4000, 3000));
            put("21091116ac", new Size(2560, 1920));
            put("tyh631m", new Size(1706, 1279));
        }
    });

    public static Size getPresetSize() {
        try {
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(model) && PRESET_SIZES.containsKey(model.toLowerCase())) {
                return PRESET_SIZES.get(model.toLowerCase());
            }
        } catch (Exception ignored) {}

        // Null means an empty or unlisted model, or a failed read, so callers must check for it.
        return null;
    }
}
