/*
 * Stands in for the exchange (the CPE): its database commands (PD 0).
 * G node [index...] is answered with one S per leaf at or below it and then E; an S is stored; an E
 * is acknowledged with A. Values are bytes in the platform charset, as the program writes them.
 */
package standin.device;

class Database {

	static final int PD = 0;

	/** Database error codes of the management channel (02 02 code). */
	private static final int INDEX_OUT_OF_RANGE = 1, NO_NODE = 11;

	private final LinkLayer link_;

	private final NodeTable table_;

	Database(LinkLayer link, NodeTable table) {
		link_ = link;
		table_ = table;
	}

	void received(int tei, byte[] command) {
		if (command.length == 0) {
			return;
		}
		switch (command[0]) {
		case 'G':
			int[] indices = new int[Math.max(0, (command.length - 3) / 2)];
			for (int i = 0; i < indices.length; i++) {
				indices[i] = u16(command, 3 + 2 * i);
			}
			for (NodeTable.Leaf leaf : table_.get(u16(command, 1), indices)) {
				link_.send(tei, PD, set(leaf));
			}
			link_.send(tei, PD, new byte[] {'E'});
			break;
		case 'S':
			store(tei, command);
			break;
		case 'E':
			link_.send(tei, PD, new byte[] {'A'});
			break;
		default:
			break; // the program's A needs no answer
		}
	}

	private void store(int tei, byte[] command) {
		int node = u16(command, 1);
		int count = table_.indexCount(node);
		int start = 3 + 2 * Math.max(count, 0);
		boolean stored = false;
		if (count >= 0 && start <= command.length) {
			int[] indices = new int[count];
			for (int i = 0; i < count; i++) {
				indices[i] = u16(command, 3 + 2 * i);
			}
			stored = table_.set(node, indices, new String(command, start, command.length - start));
		}
		if (!stored) {
			// 02 02 <code> and four spare bytes, then the offending command, which names the node.
			byte[] error = new byte[7 + command.length];
			error[0] = 2;
			error[1] = 2;
			error[2] = (byte) (count < 0 ? NO_NODE : INDEX_OUT_OF_RANGE);
			System.arraycopy(command, 0, error, 7, command.length);
			link_.send(tei, Session.PD, error);
		}
	}

	private static byte[] set(NodeTable.Leaf leaf) {
		byte[] value = leaf.value_.getBytes();
		byte[] frame = new byte[3 + 2 * leaf.indices_.length + value.length];
		frame[0] = 'S';
		put(frame, 1, leaf.node_);
		for (int i = 0; i < leaf.indices_.length; i++) {
			put(frame, 3 + 2 * i, leaf.indices_[i]);
		}
		System.arraycopy(value, 0, frame, frame.length - value.length, value.length);
		return frame;
	}

	private static int u16(byte[] b, int at) {
		return at + 1 < b.length ? ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF) : 0;
	}

	private static void put(byte[] b, int at, int value) {
		b[at] = (byte) (value >> 8);
		b[at + 1] = (byte) value;
	}
}
