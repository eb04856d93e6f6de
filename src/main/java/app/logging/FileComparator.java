/*
 * Singleton Comparator that orders two files by delegating to
 * EncryptedLogger.compareByLastModified, after updating EncryptedLogger's shared stateA and stateB
 * counters, so INSTANCE can be handed straight to a sort.
 */
package app.logging;

import java.io.File;
import java.util.Comparator;

public final class FileComparator implements Comparator<File> {
    public static final FileComparator INSTANCE = new FileComparator();

    @Override
    public final int compare(File ao, File bo) {
        int next = EncryptedLogger.stateA + 117;
        EncryptedLogger.stateB = next % 128;
        if (next % 2 == 0) {
            EncryptedLogger.compareByLastModified(ao, bo);
            throw null;
        }
        return EncryptedLogger.compareByLastModified(ao, bo);
    }
}
