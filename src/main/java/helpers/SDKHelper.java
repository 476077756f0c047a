package helpers;

import java.io.File;

public final class SDKHelper {
    /** The folder every campaign's files are kept under. */
    public File storageBasePath;

    public static final class Holder {
        public static final SDKHelper INSTANCE = new SDKHelper();
    }
}
