package nl.renmelix.widget.adapter;

/**
 * Runs after an item view is bound; the adapter sets the item, its view and the current filter
 * text before calling onBind.
 */
public abstract class AbsItemBindListener<T, V> {

    protected T item;
    protected V itemViewController;
    protected CharSequence currentConstraint;

    public abstract void onBind();
}
