// Stand-in for the unserved TableFixHeaders-Wrapper library, with only what this app uses: the
// base its fixed-header table adapter extends, the cell binders its cell view implements, and
// the hooks the adapter fills in (cell views, column widths, row heights, section rows).
package miguelbcr.ui.tableFixHeadesWrapper;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Type parameters: the first-header item and view, the header item and view, the body item, and
 * the views of the first column, the body cells and the section rows.
 */
public abstract class TableFixHeaderAdapter<TFirstHeader, VFirstHeader extends View & TableFixHeaderAdapter.FirstHeaderBinder<TFirstHeader>,
        THeader, VHeader extends View & TableFixHeaderAdapter.HeaderBinder<THeader>,
        TBody, VFirstBody extends View & TableFixHeaderAdapter.FirstBodyBinder<TBody>,
        VBody extends View & TableFixHeaderAdapter.BodyBinder<TBody>,
        VSection extends View & TableFixHeaderAdapter.SectionBinder<TBody>> {

    public TableFixHeaderAdapter(Context context) {
    }

    protected abstract VFirstHeader inflateFirstHeader();

    protected abstract VHeader inflateHeader();

    protected abstract VFirstBody inflateFirstBody();

    protected abstract VBody inflateBody();

    protected abstract VSection inflateSection();

    protected abstract List<Integer> getHeaderWidths();

    protected abstract int getHeaderHeight();

    protected abstract int getSectionHeight();

    protected abstract int getBodyHeight();

    protected abstract boolean isSection(List<TBody> items, int row);

    public interface FirstHeaderBinder<T> {
        void bindFirstHeader(T item);
    }

    public interface HeaderBinder<T> {
        void bindHeader(T item, int column);
    }

    public interface FirstBodyBinder<T> {
        void bindFirstBody(T item, int row);
    }

    public interface BodyBinder<T> {
        void bindBody(T item, int row, int column);
    }

    public interface SectionBinder<T> {
        void bindSection(T item, int row, int column);
    }
}
