// Stand-in for Realm's LinkView, written for this project: the link list held in one cell of a
// Table, as the indices of the rows it points at.
package io.realm.internal;

import java.util.ArrayList;
import java.util.List;

public class LinkView {
    private final Table table;
    private final long row;
    private final long column;

    LinkView(Table table, long row, long column) {
        this.table = table;
        this.row = row;
        this.column = column;
    }

    @SuppressWarnings("unchecked")
    private List<Long> links() {
        return (List<Long>) table.getValue(row, column);
    }

    public long size() { return links().size(); }
    public long getTargetRowIndex(long position) { return links().get((int) position); }
    public List<Long> getTargetRows() { return new ArrayList<>(links()); }

    public void add(long targetRow) {
        links().add(targetRow);
        table.changed();
    }

    public void remove(long position) {
        links().remove((int) position);
        table.changed();
    }

    public void clear() {
        links().clear();
        table.changed();
    }
}
