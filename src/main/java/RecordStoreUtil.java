/*
 * Keeps single values in MIDP record stores, one value per named store, held as its first record.
 * saveLong and saveBoolean serialize with DataOutputStream and pass the bytes to writeRecord.
 * loadRecord returns the raw bytes of record 1, and readLong decodes them. storeExists lets a
 * caller test for a store without opening it, which would create it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreUtil {

    /**
     * Tries to overwrite record 1. If that ID does not exist, it reopens the store and adds the
     * data instead; in a new store the first added record gets ID 1, so later calls take the
     * overwrite path. Full, missing and not-open failures are rewrapped as RecordStoreException
     * naming the store, with "update" for the overwrite path and "save" for the add path.
     */
    private static void writeRecord(byte[] data, String recordName)
            throws RecordStoreException {
        RecordStore recordStore = null;

        try {
            recordStore = RecordStore.openRecordStore(recordName, true);
            recordStore.setRecord(1, data, 0, data.length);
            recordStore.closeRecordStore();
        } catch (InvalidRecordIDException ex) {
            try {
                recordStore = RecordStore.openRecordStore(recordName, true);
                recordStore.addRecord(data, 0, data.length);
                recordStore.closeRecordStore();
            } catch (RecordStoreFullException e) {
                throw new RecordStoreException("RecordStore full trying to save " +
                                               recordName + "\n\n" + e.toString());
            } catch (RecordStoreNotFoundException e) {
                throw new RecordStoreException(
                        "RecordStore not found trying to save " + recordName +
                        "\n\n" + e.toString());
            } catch (RecordStoreNotOpenException e) {
                throw new RecordStoreException(
                        "RecordStore not open trying to save " + recordName +
                        "\n\n" + e.toString());
            } finally {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception recordStoreException2) {
                    recordStoreException2.printStackTrace();
                }
            }
        } catch (RecordStoreFullException ex) {
            throw new RecordStoreException("RecordStore full trying to update " +
                                           recordName + "\n\n" + ex.toString());
        } catch (RecordStoreNotFoundException ex) {
            throw new RecordStoreException(
                    "RecordStore not found trying to update " + recordName +
                    "\n\n" + ex.toString());
        } catch (RecordStoreNotOpenException ex) {
            throw new RecordStoreException(
                    "RecordStore not open trying to update " + recordName +
                    "\n\n" + ex.toString());
        }
    }

    /**
     * writeLong produces 8 big-endian bytes, so the record holds exactly the 8 bytes that readLong
     * decodes. The catch blocks rethrow the exceptions unchanged.
     */
    public static void saveLong(long num, String recordName)
            throws IOException, RecordStoreException {
        byte[] buffer;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bos);
        try {
            os.writeLong(num);
            buffer = bos.toByteArray();
            writeRecord(buffer, recordName);
        } catch (RecordStoreException ex) {
            throw ex;
        } catch (IOException ex) {
            throw ex;
        }
    }

    /**
     * Stored as one byte: 1 for true, 0 for false.
     */
    public static void saveBoolean(boolean bool, String recordName)
            throws IOException, RecordStoreException {
        byte[] buffer;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bos);
        try {
            os.writeBoolean(bool);
            buffer = bos.toByteArray();
            writeRecord(buffer, recordName);
        } catch (RecordStoreException ex) {
            throw ex;
        } catch (IOException ex) {
            throw ex;
        }
    }

    /**
     * Opening with create set to true means that loading a store that does not exist creates it
     * empty and returns null. If a store call fails, the store is closed and the original
     * exception rethrown, unless closing throws first.
     */
    public static byte[] loadRecord(String recordName)
            throws RecordStoreException {
        RecordStore recordStore = null;
        byte[] data = null;

        try {
            recordStore = RecordStore.openRecordStore(recordName, true);
            if (recordStore.getNumRecords() > 0) {
                data = recordStore.getRecord(1);
            }
            recordStore.closeRecordStore();
        } catch (RecordStoreException ex) {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException ex2) {
                throw ex2;
            }
            throw ex;
        }
        return data;
    }

    /**
     * listRecordStores returns null when the MIDlet suite owns no stores, which is treated as not
     * found. Names must match exactly.
     */
    public static boolean storeExists(String recordStoreName) {
        String[] existingStores = RecordStore.listRecordStores();
        if (existingStores == null) {
            return false;
        }
        for (int i = 0; i < existingStores.length; i++) {
            if (existingStores[i].equals(recordStoreName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null input, which loadRecord returns for an empty store, reads as 0. Fewer than 8 bytes,
     * such as a record written by saveBoolean, ends in an EOFException.
     */
    public static long readLong(byte[] data) throws IOException {
        if (data == null) {
            return 0;
        }
        long value = 0;
        DataInputStream is = new DataInputStream(new
                ByteArrayInputStream(data));
        try {
            value = is.readLong();
        } catch (IOException ex) {
            throw ex;
        }
        return value;
    }
}
