/*
 * Builds and updates a two-column Swing grid of name and value labels, one row per tree key. init
 * first fills the map with a label pair per key and then adds those pairs to the panel in key
 * order. The setters then look up a key's pair and change its text, tool tips or mouse listeners,
 * and bean classes are mapped to node types.
 */
package edu.sellarel.telometer.util;

import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.NodeType;
import edu.sellarel.telometer.bean.Project;
import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.bean.Telomere;
import edu.sellarel.telometer.bean.TreeRoot;
import edu.sellarel.telometer.interfce.TreeKey;
import edu.sellarel.telometer.thirdparty.SpringUtilities;

import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public class TreeGuiUtil {

	private static final Logger log = LoggerFactory.getLogger(TreeGuiUtil.class);
	
	public static <T extends TreeKey> void init(JPanel mainPanel, Map<T, SuperLabel> map, T[] keys) {
		initMap(map, keys);
		initMainPanel(mainPanel, map, keys);
	}
	
	public static <T extends TreeKey> void initMap(Map<T, SuperLabel> map, T[] keys) {
		for (T treeKey : keys) {
			// An existing pair for the same key is replaced; the panel isn't touched here.
			map.put(treeKey, superLabelForKey(treeKey));
		}
	}
	
	private static <T extends TreeKey> SuperLabel superLabelForKey(T key) {
		// The key text has its first letter upper-cased, e.g. 'cell' shows as 'Cell'. The long
		// dash placeholder gives the value column its width, because the compact grid lays
		// components out at their preferred sizes.
		JLabel keyLabel = new JLabel(StringUtils.capitalize(key.toString()));
		JLabel valueLabel = new JLabel("---------------------------------------------------------------------------------");
		return SuperLabel.builder()
			.label(keyLabel)
			.value(valueLabel)
			.build();
	}
	
	public static <T extends TreeKey> void initMainPanel(JPanel mainPanel, Map<T, SuperLabel> map, T[] keys) {
		for (TreeKey key : keys) {
			// Needs initMap to have run for these keys, or the null pair makes this throw
			// NullPointerException.
			SuperLabel superLabel = map.get(key);
			mainPanel.add(superLabel.getLabel());
			mainPanel.add(superLabel.getValue());
		}
		// The row count comes from the map size, so the map must hold exactly these keys: 4 keys
		// give 8 components in 4 rows of 2, with 6-pixel offsets and gaps.
		SpringUtilities.makeCompactGrid(mainPanel, map.keySet().size(), 2, 6, 6, 6, 6);
	}
	
	public static <T extends TreeKey> void setText(T treeKey, int newValue, Map<T, SuperLabel> map) {
		setText(treeKey, String.valueOf(newValue), map);
	}
	
	private static <T extends TreeKey> SuperLabel superLabelForTreeKey(T treeKey, Map<T, SuperLabel> map) {
		SuperLabel superLabel = map.get(treeKey);
		// Throws IllegalArgumentException for a key not registered through initMap.
		Assert.notNull(superLabel, "no superLabel for treeKey: "+treeKey);
		return superLabel;
	}
	
	public static <T extends TreeKey> void setText(T treeKey, Object newValue, Map<T, SuperLabel> map) {
		SuperLabel superLabel = superLabelForTreeKey(treeKey, map);
		// Null clears the value label instead of showing 'null'.
		String stringValue = (newValue != null ? String.valueOf(newValue) : "");
		superLabel.getValue().setText(stringValue);
	}

	public static <T extends TreeKey> void setKeyToolTip(T treeKey, String toolTip, Map<T, SuperLabel> map) {
		SuperLabel superLabel = superLabelForTreeKey(treeKey, map);
		superLabel.getLabel().setToolTipText(toolTip);
	}

	public static <T extends TreeKey> void setValueToolTip(T treeKey, String toolTip, Map<T, SuperLabel> map) {
		SuperLabel superLabel = superLabelForTreeKey(treeKey, map);
		superLabel.getValue().setToolTipText(toolTip);
	}

	public static <T extends TreeKey> void setBothToolTips(T treeKey, String toolTip, Map<T, SuperLabel> map) {
		setKeyToolTip(treeKey, toolTip, map);
		setValueToolTip(treeKey, toolTip, map);
	}

	public static <T extends TreeKey> void addMouseListener(T treeKey, MouseListener mouseListener, Map<T, SuperLabel> map) {
		SuperLabel superLabel = superLabelForTreeKey(treeKey, map);
		JLabel label = superLabel.getValue();
		// The listener goes on the value label only, and a listener already attached there is not
		// added again, so one click never fires it twice.
		if (Arrays.asList(label.getMouseListeners()).contains(mouseListener)) {
			return;
		}
		label.addMouseListener(mouseListener);
	}
	
	public static NodeType nodeTypeForClass(Class clazz) {
		// Matching is by exact class, so a subclass of these beans falls through to the exception.
		if (clazz.equals(TreeRoot.class)) {
			return NodeType.ROOT;
		} else if (clazz.equals(Project.class)) {
			return NodeType.PROJECT;
		} else if (clazz.equals(Scoring.class)) {
			return NodeType.SCORING;
		} else if (clazz.equals(Cell.class)) {
			return NodeType.CELL;
		} else if (clazz.equals(Telomere.class)) {
			return NodeType.TELOMERE;
		} else {
			throw new RuntimeException("Don't know what nodeType this class is "+clazz);
		}
	}
	
}
