package nl.renmelix.widget.adapter;

/**
 * A view that shows one item of a {@link CollectionAdapter}.
 */
public interface ItemViewController<T> {

    void bind(T item);
}
