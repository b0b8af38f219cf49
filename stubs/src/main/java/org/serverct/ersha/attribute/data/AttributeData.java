package org.serverct.ersha.attribute.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AttributePlus's per-player attribute data: named sources, each a list of
 * {@code name: value} lines, and the totals as of the last update (a value ending in % is summed
 * under {@code name%}; lines without a number are left out of the totals).
 */
public class AttributeData {

    private final Map<String, List<String>> sources = new LinkedHashMap<>();
    private final Map<String, Double> totals = new LinkedHashMap<>();

    public synchronized void takeSource(String source) {
        sources.remove(source);
    }

    public synchronized void addSource(String source, List<String> lines) {
        sources.put(source, new ArrayList<>(lines));
    }

    /** Recomputes the totals from all sources. */
    public synchronized void update() {
        totals.clear();
        sources.values().forEach(lines -> lines.forEach(line -> {
            int colon = line.indexOf(':');
            if (colon < 0) {
                return;
            }
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (value.endsWith("%")) {
                name += "%";
                value = value.substring(0, value.length() - 1);
            }
            try {
                totals.merge(name, Double.parseDouble(value), Double::sum);
            } catch (NumberFormatException e) {
                // not a number: shown in its source only
            }
        }));
    }

    /** Printable lines: one per source, then the totals. */
    public synchronized List<String> describe() {
        List<String> lines = new ArrayList<>();
        sources.forEach((source, list) -> lines.add(source + ": " + list));
        lines.add("totals: " + totals);
        return lines;
    }
}
