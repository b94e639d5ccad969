/*
 * Reads the component keyboard's graph from a raw resource and asks which kanji contain a given
 * set of components. nodesForComponents returns the nodes that hold every component asked for, in
 * the graph's own order. It returns nothing when any component is unknown, or when no kanji holds
 * them all. fetchRootComponents must include the basic components used in these queries.
 */
package com.lantelio.japanese.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantelio.japanese.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The component keyboard's graph, read from raw/component as the search screen reads it. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsGraphTest {

    private static List<String> identifiers(Iterable<ComponentsGraphNode> nodes) {
        List<String> identifiers = new ArrayList<>();
        for (ComponentsGraphNode node : nodes) identifiers.add(node.getIdentifier());
        return identifiers;
    }

    @Test
    public void componentsFindTheKanjiThatHoldThemAll() throws Exception {
        InputStream is = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.component);
        byte[] data = new byte[is.available()];
        is.read(data);
        ComponentsGraph graph = ComponentsGraph.initWithData(data);

        // A component matches itself as well as the kanji built from it: 日 gives 日 first, then 明
        // and 書.
        assertEquals(Arrays.asList("日", "明", "書"), identifiers(graph.nodesForComponents(new HashSet<>(Arrays.asList("日")))));
        // Adding 月 narrows the result to the kanji that hold both, which is only 明.
        assertEquals(Arrays.asList("明"), identifiers(graph.nodesForComponents(new HashSet<>(Arrays.asList("日", "月")))));
        assertEquals(Arrays.asList("一", "七", "二", "十", "万", "三", "千", "五", "本", "百", "行"),
                identifiers(graph.nodesForComponents(new HashSet<>(Arrays.asList("一")))));
        assertTrue(graph.fetchRootComponents().containsAll(Arrays.asList("一", "日", "月", "人", "山")));
        // An unknown component empties the result instead of being ignored.
        assertTrue(graph.nodesForComponents(new HashSet<>(Arrays.asList("日", "猫"))).isEmpty());
        // Three known components that no single kanji holds together also give an empty result.
        assertTrue(graph.nodesForComponents(new LinkedHashSet<>(Arrays.asList("日", "山", "一"))).isEmpty());
    }
}
