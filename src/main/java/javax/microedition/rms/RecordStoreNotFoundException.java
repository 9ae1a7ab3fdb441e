package javax.microedition.rms;

/**
 * Store chưa có mà mở không kèm cờ tạo, hoặc xoá store không có.
 */
public class RecordStoreNotFoundException extends RecordStoreException {

    public RecordStoreNotFoundException(String message) {
        super(message);
    }
}
