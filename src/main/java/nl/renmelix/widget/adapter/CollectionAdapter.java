/*
 * Holds the items shown by a list or spinner and lets the Collection methods change them, each
 * change going through changed() to notify the view. filter() keeps a copy of the unfiltered items
 * and rebuilds the shown list from that copy. For each row, getView finds the item's registered
 * type, reuses or builds the matching view class, binds the item to it and then runs that type's
 * bind listener. Item types must be registered before their items are shown, because an item of an
 * unregistered type throws.
 */
package nl.renmelix.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adapter of every list and spinner, and a collection of its items. Each item class is registered
 * with the view class that shows it; the view is built through its generated {@code V_.build}
 * when there is one.
 */
public class CollectionAdapter extends BaseAdapter implements Collection<Object> {

    private final Context context;
    private final List<Object> items = new ArrayList<>();
    /**
     * Unfiltered items saved by the first filter call; null means items is itself the unfiltered
     * list.
     */
    private List<Object> allItems;
    /**
     * Registration order: an index here is the view type, and the first class that accepts an item
     * wins, so a superclass registered before its subclass also takes the subclass's items.
     */
    private final List<Class<?>> itemTypes = new ArrayList<>();
    private final Map<Class<?>, Class<? extends View>> viewClasses = new HashMap<>();
    private final Map<Class<?>, Class<? extends View>> dropDownViewClasses = new HashMap<>();
    /**
     * May hold null for types registered without a listener.
     */
    private final Map<Class<?>, AbsItemBindListener> bindListeners = new HashMap<>();
    /**
     * false skips notification only until the next notifyDataSetChanged, which sets it back to
     * true.
     */
    private boolean notifyOnChange = true;
    private CharSequence constraint;
    private ItemMatchesConstraintListener itemMatchesConstraintListener;
    private IsItemEnabledListener isItemEnabledListener;

    public CollectionAdapter(Context context) {
        this.context = context;
    }

    public void registerItemType(Class<?> itemClass, Class<? extends View> viewClass) {
        registerItemType(itemClass, viewClass, viewClass, null);
    }

    public void registerItemType(Class<?> itemClass, Class<? extends View> viewClass, Class<? extends View> dropDownViewClass) {
        registerItemType(itemClass, viewClass, dropDownViewClass, null);
    }

    public void registerItemType(Class<?> itemClass, Class<? extends View> viewClass, AbsItemBindListener bindListener) {
        registerItemType(itemClass, viewClass, viewClass, bindListener);
    }

    private void registerItemType(Class<?> itemClass, Class<? extends View> viewClass, Class<? extends View> dropDownViewClass, AbsItemBindListener bindListener) {
        // Registering a class again keeps its view-type index but replaces its views and listener.
        if (!itemTypes.contains(itemClass)) {
            itemTypes.add(itemClass);
        }
        viewClasses.put(itemClass, viewClass);
        dropDownViewClasses.put(itemClass, dropDownViewClass);
        bindListeners.put(itemClass, bindListener);
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    public void setItemMatchesConstraintListener(ItemMatchesConstraintListener listener) {
        this.itemMatchesConstraintListener = listener;
    }

    public void setIsItemEnabledListener(IsItemEnabledListener listener) {
        this.isItemEnabledListener = listener;
    }

    /**
     * Keeps the items that match the constraint; an empty or null constraint shows them all again.
     */
    public void filter(CharSequence constraint) {
        // The copy is made only once, so each new constraint filters the full list and not the
        // last result: with A, B and C, "x" may keep A, and "" brings back A, B and C.
        if (allItems == null) {
            allItems = new ArrayList<>(items);
        }
        this.constraint = constraint;
        items.clear();
        for (Object item : allItems) {
            // Without a match listener every item passes.
            if (constraint == null || constraint.length() == 0 || itemMatchesConstraintListener == null
                    || itemMatchesConstraintListener.matchesConstraint(item, constraint)) {
                items.add(item);
            }
        }
        // Called directly, not through changed(), so the saved copy survives and the view is told
        // even when notifyOnChange is false.
        notifyDataSetChanged();
    }

    public Object get(int position) {
        return items.get(position);
    }

    public int indexOf(Object item) {
        return items.indexOf(item);
    }

    public void add(int index, Object item) {
        items.add(index, item);
        changed();
    }

    @Override
    public boolean add(Object item) {
        items.add(item);
        changed();
        return true;
    }

    @Override
    public boolean addAll(Collection<?> collection) {
        items.addAll(collection);
        changed();
        return true;
    }

    @Override
    public void clear() {
        items.clear();
        changed();
    }

    @Override
    public boolean remove(Object item) {
        // Notifies even when nothing was removed.
        boolean removed = items.remove(item);
        changed();
        return removed;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean removed = items.removeAll(collection);
        changed();
        return removed;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean removed = items.retainAll(collection);
        changed();
        return removed;
    }

    /**
     * A change to the items drops the kept unfiltered list, so the next filter starts from them.
     */
    private void changed() {
        // After a change, the next filter copies the items shown at that moment, so items left out
        // by an earlier filter are not part of it.
        allItems = null;
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Re-arms notification after a batch of changes made with notifyOnChange false.
        notifyOnChange = true;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean contains(Object item) {
        return items.contains(item);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return items.containsAll(collection);
    }

    @Override
    public Iterator<Object> iterator() {
        return items.iterator();
    }

    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return items.toArray(array);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // false as soon as a listener is set, even one that enables every item.
        return isItemEnabledListener == null;
    }

    @Override
    public boolean isEnabled(int position) {
        return isItemEnabledListener == null || isItemEnabledListener.isItemEnabled(position, items.get(position));
    }

    @Override
    public int getViewTypeCount() {
        // At least 1, because an adapter must report one view type or more even before any type is
        // registered.
        return Math.max(1, itemTypes.size());
    }

    @Override
    public int getItemViewType(int position) {
        // The index in registration order; itemTypeOf throws for an item of no registered type.
        return itemTypes.indexOf(itemTypeOf(items.get(position)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(viewClasses, position, convertView);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(dropDownViewClasses, position, convertView);
    }

    @SuppressWarnings("unchecked")
    private View getView(Map<Class<?>, Class<? extends View>> views, int position, View convertView) {
        Object item = items.get(position);
        Class<?> itemType = itemTypeOf(item);
        Class<? extends View> viewClass = views.get(itemType);
        View view = convertView;
        // A recycled view is reused only when it is already of the class this item needs;
        // otherwise a new one is built.
        if (view == null || !viewClass.isInstance(view)) {
            view = buildView(viewClass);
        }
        ((ItemViewController<Object>) view).bind(item);
        // One listener object serves every item of its type, and its fields are overwritten on
        // each bind, so they are only valid during onBind.
        AbsItemBindListener bindListener = bindListeners.get(itemType);
        if (bindListener != null) {
            bindListener.item = item;
            bindListener.itemViewController = view;
            bindListener.currentConstraint = constraint;
            bindListener.onBind();
        }
        return view;
    }

    private Class<?> itemTypeOf(Object item) {
        for (Class<?> itemType : itemTypes) {
            if (itemType.isInstance(item)) {
                return itemType;
            }
        }
        throw new IllegalArgumentException("No view registered for " + item.getClass().getName());
    }

    /**
     * Builds through the generated subclass's static build(Context) where it exists, else through
     * the class's own (Context) constructor.
     */
    private View buildView(Class<? extends View> viewClass) {
        try {
            Class<?> generated;
            try {
                // The generated class is named with a trailing underscore, e.g. RiderView becomes
                // RiderView_, and is loaded with the view's own class loader.
                generated = Class.forName(viewClass.getName() + "_", true, viewClass.getClassLoader());
            } catch (ClassNotFoundException e) {
                // getConstructor finds only a public constructor taking a Context.
                return viewClass.getConstructor(Context.class).newInstance(context);
            }
            Method build = generated.getMethod("build", Context.class);
            // build is static, so it is invoked without a receiver.
            return (View) build.invoke(null, context);
        } catch (ReflectiveOperationException e) {
            // Also covers a missing build method and an exception thrown while building, which
            // arrives as an InvocationTargetException.
            throw new RuntimeException(e);
        }
    }

    public interface ItemMatchesConstraintListener {
        /**
         * Called by filter for each unfiltered item, and only when the constraint is not empty.
         */
        boolean matchesConstraint(Object item, CharSequence constraint);
    }

    public interface IsItemEnabledListener {
        /**
         * Decides per row whether it can be selected; while it is set, areAllItemsEnabled reports
         * false.
         */
        boolean isItemEnabled(int position, Object item);
    }
}
