package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The saved game: mode, level, score and time left, kept as one record in an RMS store.
 */
public final class PurchaseCheck {
	private static final String STORE = "PushGameSave";   //存档记录名

	/**
	 * Replaces what was saved before with the given values.
	 */
	public static void saveProgress(int[] values) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < values.length; ++i) {
				out.writeInt(values[i]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			}
			else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the saved values in the order they were saved, or null when nothing is saved.
	 */
	public static int[] loadProgress() {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, false);
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			int[] values = new int[data.length / 4];   //每个值4字节
			for (int i = 0; i < values.length; ++i) {
				values[i] = in.readInt();
			}
			return values;
		}
		catch (Exception e) {
			return null;
		}
	}
}
