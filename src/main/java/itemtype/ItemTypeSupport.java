/*
 * The adapter first asks for an item's view type, then inflates the layout that type maps to.
 */
package itemtype;

/**
 * Gives MultiItemCommonAdapter a view type per item and a row layout per view type.
 */
public interface ItemTypeSupport<T> {

    int getItemViewType(int position, T item);

    int getLayoutId(int viewType);
}
