/*
 * Stands in for the exchange (the CPE): its configuration database. One entry per leaf of the
 * model the program ships (node id, one index per indexed level, value), with the values of an
 * instance file, or where none is named the model's defaults. The
 * model's generated attributes are sized by the exchange's own equipment (settings equipment.*).
 * Values change only through set().
 */
package standin.device;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class NodeTable {

	/** One leaf: its node id, its indices outermost first, the node ids above it, its value. */
	static class Leaf {
		final int node_;

		final int[] indices_;

		final List<Integer> path_;

		String value_;

		Leaf(int node, int[] indices, List<Integer> path, String value) {
			node_ = node;
			indices_ = indices;
			path_ = path;
			value_ = value;
		}
	}

	/** Indexed levels at and above each node id of the model; a set names that many indices. */
	private final Map<Integer, Integer> indexCounts_ = new HashMap<>();

	private final List<Leaf> leaves_ = new ArrayList<>();

	private final Map<String, Leaf> byKey_ = new HashMap<>();

	NodeTable(File model, File instance, Properties equipment) throws Exception {
		Element modelRoot = parse(model);
		generate(modelRoot, equipment);
		countIndices(modelRoot, 0);
		if (instance != null && instance.exists()) {
			readInstance(firstChild(parse(instance)), new int[0], new ArrayList<>(), -1);
		} else {
			expandModel(modelRoot, new int[0], new ArrayList<>());
		}
	}

	static Element parse(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(file).getDocumentElement();
	}

	static List<Element> children(Element element) {
		List<Element> children = new ArrayList<>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				children.add((Element) n);
			}
		}
		return children;
	}

	private static Element firstChild(Element element) {
		return children(element).get(0);
	}

	/**
	 * Sets each generateAttribute from attributeValue, whose $NAME$ pieces are equipment values, or
	 * from the equipment list named by attributeRange (written a:b[,c:d]), joined with
	 * attributeSeperator between attributePrefix and attributeSuffix.
	 */
	private static void generate(Element element, Properties equipment) {
		for (Element child : children(element)) {
			generate(child, equipment);
		}
		String attribute = element.getAttribute("generateAttribute");
		if (attribute.isEmpty()) {
			return;
		}
		StringBuilder value = new StringBuilder();
		if (element.hasAttribute("attributeValue")) {
			for (String piece : element.getAttribute("attributeValue").split("\\$")) {
				boolean name = !piece.isEmpty() && Character.isLetter(piece.charAt(0));
				value.append(name ? equipment.getProperty("equipment." + piece, piece) : piece);
			}
		} else {
			int[] range = range(equipment.getProperty("equipment." + element.getAttribute("attributeRange"), ""));
			for (int r = 0; r + 1 < range.length; r += 2) {
				for (int i = range[r]; i <= range[r + 1]; i++) {
					value.append(value.length() > 0 ? element.getAttribute("attributeSeperator") : "").append(i);
				}
			}
			value.insert(0, element.getAttribute("attributePrefix")).append(element.getAttribute("attributeSuffix"));
		}
		element.setAttribute(attribute, value.toString());
	}

	private void countIndices(Element element, int above) {
		int count = above + (element.hasAttribute("index") ? 1 : 0);
		if (element.hasAttribute("nodeID")) {
			indexCounts_.putIfAbsent(Integer.valueOf(element.getAttribute("nodeID")), count);
		}
		for (Element child : children(element)) {
			countIndices(child, count);
		}
	}

	/** An index copy (attribute index, no nodeID) belongs to the node id of its wrapper. */
	private void readInstance(Element element, int[] indices, List<Integer> path, int wrapper) {
		int node = wrapper;
		if (element.hasAttribute("nodeID")) {
			node = Integer.parseInt(element.getAttribute("nodeID"));
		} else if (element.hasAttribute("index")) {
			indices = append(indices, Integer.parseInt(element.getAttribute("index")));
		}
		path = append(path, node);
		List<Element> children = children(element);
		if (children.isEmpty()) {
			add(node, indices, path, element.getTextContent().trim());
		}
		for (Element child : children) {
			readInstance(child, indices, path, node);
		}
	}

	private void expandModel(Element element, int[] indices, List<Integer> path) {
		int node = Integer.parseInt(element.getAttribute("nodeID"));
		path = append(path, node);
		List<Element> children = children(element);
		if (!element.hasAttribute("index")) {
			expandCopy(element, children, node, indices, path);
			return;
		}
		int[] range = range(element.getAttribute("index"));
		for (int r = 0; r + 1 < range.length; r += 2) {
			for (int i = range[r]; i <= range[r + 1]; i++) {
				expandCopy(element, children, node, append(indices, i), path);
			}
		}
	}

	private void expandCopy(Element element, List<Element> children, int node, int[] indices, List<Integer> path) {
		if (children.isEmpty()) {
			add(node, indices, path, defaultFor(element, indices));
		}
		for (Element child : children) {
			expandModel(child, indices, path);
		}
	}

	/** The default, or the rangeDefault ("first last value" triples) covering the innermost index. */
	private static String defaultFor(Element leaf, int[] indices) {
		String[] triples = leaf.getAttribute("rangeDefault").trim().split("[ ,]+");
		for (int t = 0; t + 2 < triples.length && indices.length > 0; t += 3) {
			int i = indices[indices.length - 1];
			if (Integer.parseInt(triples[t]) <= i && i <= Integer.parseInt(triples[t + 1])) {
				return triples[t + 2];
			}
		}
		return leaf.getAttribute("default");
	}

	/** "a:b[,c:d]" inclusive ranges; NUM_LINES stands for 5 and other words for 0, as the program reads them. */
	private static int[] range(String index) {
		StringTokenizer tokens = new StringTokenizer(index, ",:");
		int[] values = new int[tokens.countTokens()];
		for (int i = 0; i < values.length; i++) {
			String token = tokens.nextToken();
			try {
				values[i] = Integer.parseInt(token.trim());
			} catch (NumberFormatException e) {
				values[i] = token.equals("NUM_LINES") ? 5 : 0;
			}
		}
		return values;
	}

	private void add(int node, int[] indices, List<Integer> path, String value) {
		Leaf leaf = new Leaf(node, indices, path, value);
		leaves_.add(leaf);
		byKey_.put(key(node, indices), leaf);
	}

	private static String key(int node, int[] indices) {
		return node + Arrays.toString(indices);
	}

	private static int[] append(int[] a, int i) {
		int[] b = Arrays.copyOf(a, a.length + 1);
		b[a.length] = i;
		return b;
	}

	private static List<Integer> append(List<Integer> a, int i) {
		List<Integer> b = new ArrayList<>(a);
		b.add(i);
		return b;
	}

	/** How many indices follow the node id in a set of this node, or -1 for a node the model lacks. */
	int indexCount(int node) {
		Integer count = indexCounts_.get(node);
		return count == null ? -1 : count;
	}

	/** The leaves at or below the node whose indices start with the given ones, in model order. */
	List<Leaf> get(int node, int[] indices) {
		List<Leaf> found = new ArrayList<>();
		for (Leaf leaf : leaves_) {
			if (leaf.path_.contains(node) && leaf.indices_.length >= indices.length
					&& Arrays.equals(Arrays.copyOf(leaf.indices_, indices.length), indices)) {
				found.add(leaf);
			}
		}
		return found;
	}

	/** Stores a value; false when the model has no such leaf. */
	boolean set(int node, int[] indices, String value) {
		Leaf leaf = byKey_.get(key(node, indices));
		if (leaf == null) {
			return false;
		}
		leaf.value_ = value;
		return true;
	}

	int size() {
		return leaves_.size();
	}
}
