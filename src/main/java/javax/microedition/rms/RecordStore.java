/*
 * Keeps MIDP-style record stores on disk: each store lives in memory as a sorted map from record
 * id to bytes, and the whole store is written back to its file after every change. openRecordStore
 * caches one instance per name in a shared static map, loading the file on the first open or
 * creating an empty one, and counts opens. closeRecordStore only lowers that count, so the
 * instance stays cached. A text list of store names beside the store files is extended when a
 * store is created or gets a record, and listRecordStores filters it by which files still exist.
 */
package javax.microedition.rms;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * API RecordStore của MIDP, mỗi store lưu trong một file dưới thư mục "rms" của
 * Main.thuMucDuLieu(). Bản ghi id từ 1, addRecord/setRecord/getRecord/deleteRecord/
 * getNumRecords/getNextRecordID như MIDP.
 */
public class RecordStore {

    /**
     * Shared by all static methods, which synchronize on the class; a second open of a name
     * returns the cached object.
     */
    private static final Map<String, RecordStore> openStores = new HashMap<>();

    private final String ten;
    private final File file;
    private final TreeMap<Integer, byte[]> records = new TreeMap<>();
    /**
     * Only ever grows and is saved with the records, so ids of deleted records are not handed out
     * again after a reload.
     */
    private int nextId = 1;
    private int soLanMo = 0;

    private static File thuMuc() {
        File file = new File(hso.pc.Main.thuMucDuLieu(), "rms");
        file.mkdirs();
        return file;
    }

    /**
     * Tên file an toàn trên đĩa từ tên store (chữ + mã băm).
     */
    private static String tenFile(String ten) {
        StringBuilder s = new StringBuilder();
        // Letters and digits are kept and other characters become underscores, so "a b" and "a.b"
        // both give "a_b"; the hex hash suffix is what usually keeps such names apart.
        for (char c : ten.toCharArray()) s.append(Character.isLetterOrDigit(c) ? c : '_');
        return s + "_" + Integer.toHexString(ten.hashCode()) + ".rs";
    }

    private RecordStore(String ten) {
        this.ten = ten;
        this.file = new File(thuMuc(), tenFile(ten));
    }

    /**
     * File layout is nextId, record count, then for each record its id, its length and its bytes;
     * a truncated file raises EOFException, so the open fails.
     */
    private void doc() throws java.io.IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            nextId = in.readInt();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                int id = in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                records.put(id, data);
            }
        }
    }

    /**
     * Ghi ra file tạm rồi thay file cũ; lỗi ghi thì giữ nguyên file cũ và báo lỗi cho người gọi.
     */
    private void luu() throws RecordStoreException {
        File tam = new File(file.getPath() + ".tmp");
        // Closing the stream at the end of the try flushes the buffer, so a failure there is also
        // caught and the old file is left alone.
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tam)))) {
            out.writeInt(nextId);
            out.writeInt(records.size());
            for (Map.Entry<Integer, byte[]> e : records.entrySet()) {
                out.writeInt(e.getKey());
                out.writeInt(e.getValue().length);
                out.write(e.getValue());
            }
        } catch (java.io.IOException e) {
            throw new RecordStoreException(e.toString());
        }
        // Reached only after the temporary file was fully written and closed.
        file.delete();
        tam.renameTo(file);
    }

    public static synchronized RecordStore openRecordStore(String ten, boolean taoNeu)
            throws RecordStoreException {
        RecordStore rs = openStores.get(ten);
        if (rs == null) {
            rs = new RecordStore(ten);
            // An existing file is loaded regardless of taoNeu; the flag only matters when no file
            // exists.
            if (rs.file.exists()) {
                try {
                    rs.doc();
                } catch (java.io.IOException e) {
                    throw new RecordStoreException(e.toString());
                }
            } else if (taoNeu) {
                // Writes an empty store with nextId 1 and zero records, so the file exists before
                // the name is listed.
                rs.luu();
                ghiTen(ten);
            } else {
                throw new RecordStoreNotFoundException(ten);
            }
            openStores.put(ten, rs);
        }
        rs.soLanMo++;
        return rs;
    }

    /**
     * The permission and writability arguments are ignored.
     */
    public static RecordStore openRecordStore(String ten, boolean taoNeu, int quyen, boolean choGhi)
            throws RecordStoreException {
        return openRecordStore(ten, taoNeu);
    }

    public static synchronized void deleteRecordStore(String ten) throws RecordStoreException {
        // The cache entry is dropped before the existence check, so it goes even when the file is
        // missing.
        openStores.remove(ten);
        File file = new File(thuMuc(), tenFile(ten));
        if (!file.exists()) {
            throw new RecordStoreNotFoundException(ten);
        }
        file.delete();
    }

    public static synchronized String[] listRecordStores() {
        File danhSach = new File(thuMuc(), "_ds.txt");
        List<String> out = new ArrayList<>();
        if (danhSach.exists()) {
            try (BufferedReader r = new BufferedReader(
                    new InputStreamReader(new FileInputStream(danhSach), "UTF-8"))) {
                String line;
                while ((line = r.readLine()) != null) {
                    if (new File(thuMuc(), tenFile(line)).exists()) out.add(line);
                }
            } catch (java.io.IOException e) {
            }
        }
        // Returns null rather than an empty array when no listed store has a file.
        return out.isEmpty() ? null : out.toArray(new String[0]);
    }

    private static synchronized void ghiTen(String ten) {
        File danhSach = new File(thuMuc(), "_ds.txt");
        Set<String> set = new LinkedHashSet<>();
        if (danhSach.exists()) {
            try (BufferedReader r = new BufferedReader(
                    new InputStreamReader(new FileInputStream(danhSach), "UTF-8"))) {
                String line;
                while ((line = r.readLine()) != null) set.add(line);
            } catch (java.io.IOException e) {
            }
        }
        // The LinkedHashSet drops duplicates and keeps first-seen order, so the list is rewritten
        // only when the name is new.
        if (set.add(ten)) {
            try (Writer w = new OutputStreamWriter(new FileOutputStream(danhSach), "UTF-8")) {
                for (String s : set) w.write(s + "\n");
            } catch (java.io.IOException e) {
            }
        }
    }

    public synchronized void closeRecordStore() throws RecordStoreException {
        if (soLanMo > 0) soLanMo--;
    }

    public synchronized int addRecord(byte[] du, int offset, int numBytes) throws RecordStoreException {
        // With records 1 and 2 and nextId 3, deleting 2 and then adding gives id 3, not 2.
        int id = nextId++;
        // The copy cuts the stored bytes off from the caller's array; a range past its end is
        // padded with zeros, so offset 2 and 4 bytes from a 4-byte array store two data bytes and
        // two zeros.
        records.put(id, du == null ? new byte[0]
                : Arrays.copyOfRange(du, offset, offset + numBytes));
        luu();
        ghiTen(ten);
        return id;
    }

    public synchronized void setRecord(int recordId, byte[] du, int offset, int numBytes)
            throws RecordStoreException {
        if (!records.containsKey(recordId)) {
            throw new InvalidRecordIDException("" + recordId);
        }
        records.put(recordId, du == null ? new byte[0]
                : Arrays.copyOfRange(du, offset, offset + numBytes));
        luu();
    }

    public synchronized byte[] getRecord(int recordId) throws RecordStoreException {
        byte[] du = records.get(recordId);
        if (du == null) {
            throw new InvalidRecordIDException("" + recordId);
        }
        // A stored empty record reads back as null, so adding null and adding zero bytes look the
        // same; the clone stops callers from changing stored data.
        return du.length == 0 ? null : du.clone();
    }

    public synchronized void deleteRecord(int recordId) throws RecordStoreException {
        if (records.remove(recordId) == null) {
            throw new InvalidRecordIDException("" + recordId);
        }
        luu();
    }

    public synchronized int getNumRecords() {
        return records.size();
    }

    public synchronized int getNextRecordID() {
        return nextId;
    }

    public String getName() {
        return ten;
    }
}
