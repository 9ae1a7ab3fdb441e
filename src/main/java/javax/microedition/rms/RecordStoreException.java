package javax.microedition.rms;

/**
 * Lỗi chung của RecordStore.
 */
public class RecordStoreException extends Exception {

    public RecordStoreException(String message) {
        super(message);
    }
}
