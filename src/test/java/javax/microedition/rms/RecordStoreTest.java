/*
 * Tests RecordStore, with every store in this class under one fresh temp folder set as user.home.
 * It covers record ids, deletion, reloading from file, and listing and deleting whole stores.
 * quenStoreDaMo clears the static openStores map so that the next open reads the file again, as a
 * new run would.
 */
package javax.microedition.rms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RecordStoreTest {

    @BeforeAll
    static void thuMucTam() throws Exception {
        // Runs once, before any store in this class is opened.
        System.setProperty("user.home", Files.createTempDirectory("hsolua").toString());
    }

    /** Như chạy lại chương trình: bỏ các store đã nạp, lần mở sau đọc lại từ file. */
    static void quenStoreDaMo() throws Exception {
        Field f = RecordStore.class.getDeclaredField("openStores");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    @Test
    void ghiDocXoaVaLuuQuaLanChay() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("luu", true);
        byte[] abc = { 1, 2, 3 };
        // Ids start at 1 and rise by one. A null record of length 0 is accepted, and offset 1 with
        // length 2 stores {2, 3}.
        assertEquals(1, rs.addRecord(abc, 0, 3));
        assertEquals(2, rs.addRecord(null, 0, 0));
        assertEquals(3, rs.addRecord(abc, 1, 2));
        rs.setRecord(1, new byte[] { 9 }, 0, 1);
        rs.deleteRecord(3);
        // A deleted id fails alike in getRecord, setRecord and deleteRecord.
        assertThrows(InvalidRecordIDException.class, () -> rs.getRecord(3));
        assertThrows(InvalidRecordIDException.class, () -> rs.setRecord(3, abc, 0, 3));
        assertThrows(InvalidRecordIDException.class, () -> rs.deleteRecord(3));

        quenStoreDaMo();
        RecordStore lai = RecordStore.openRecordStore("luu", false);
        // After the reload, id 1 holds the bytes set last, two records remain, and the next id is
        // 4 rather than the deleted 3.
        assertArrayEquals(new byte[] { 9 }, lai.getRecord(1));
        assertNull(lai.getRecord(2), "bản ghi rỗng đọc lại là null");
        assertEquals(2, lai.getNumRecords());
        assertEquals(4, lai.addRecord(abc, 0, 3), "id đã xoá không dùng lại");
    }

    @Test
    void danhSachVaStoreKhongCo() throws Exception {
        assertThrows(RecordStoreNotFoundException.class, () -> RecordStore.openRecordStore("khong-co", false));
        RecordStore.openRecordStore("mot", true);
        RecordStore.openRecordStore("hai", true);
        // containsAll, because stores made by the other test, such as luu, are listed as well.
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).containsAll(Arrays.asList("mot", "hai")));
        RecordStore.deleteRecordStore("mot");
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("mot"));
        assertThrows(RecordStoreNotFoundException.class, () -> RecordStore.deleteRecordStore("mot"));
    }
}
