package javax.microedition.rms;

/**
 * Không có bản ghi với id này.
 */
public class InvalidRecordIDException extends RecordStoreException {

    public InvalidRecordIDException(String message) {
        super(message);
    }
}
