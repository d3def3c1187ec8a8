package com.gardevik.drawingexplorer.fileManager;

import android.os.Environment;

import com.gardevik.drawingexplorer.DrawingPaths;

import org.robolectric.util.ReflectionHelpers;

import app.drawing.main.FilePaths;
import app.files.FileFavoritesStore;
import start.AppStart;

import java.util.function.BooleanSupplier;

/**
 * Robolectric gives each test its own shared storage but keeps the app's classes, whose statics
 * remember the storage folder and the favourites, recent and search lists of the process. A test
 * starts as a phone just switched on; restartApp() forgets what the app held in memory, as when
 * its process ends, so only what it saved is found again.
 */
public final class FreshPhone {
    private FreshPhone() {
    }

    public static void start() {
        AppStart.phoneStorage();
        String storage = Environment.getExternalStorageDirectory().getPath();
        ReflectionHelpers.setStaticField(DrawingPaths.class, "dataRootDir", null);
        ReflectionHelpers.setStaticField(FileUtils.class, "externalRoot", storage);
        FilePaths.rootDir = null;
        app.files.FileUtils.storageRoot = storage;
        restartApp();
    }

    /** Lets the app's main looper and background threads run until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            AppStart.runFor(50);
        }
        throw new AssertionError("the app did not get there in time");
    }

    public static void restartApp() {
        FileFavoritesStore store = FileFavoritesStore.getInstance();
        store.initialized = false;
        store.filePath = null;
        store.dirFavorites.clear();
        store.fileFavorites.clear();
        store.recentFiles.clear();
        RecentFileStore.getInstance().keyword = null;
        RecentFileStore.getInstance().files.clear();
    }
}
