/*
 * Each click rebuilds the item list from the database, so the dialog always shows the current rows
 * of the subclass's query. The spinner never holds that list itself. Each call to show replaces
 * its adapter with a single entry, either the hint or the picked text, while the picked string is
 * kept in a field for getSelectedItem.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.Log;

/**
 * Spinner whose click opens a dialog (searchable_list_dialog) listing the rows of the subclass's
 * query as "(CODE) Name", filtered by the text typed in its search box. It shows the hintText
 * attribute until an item is picked, and getSelectedItem() stays null until then.
 */
public abstract class SearchableSpinner extends Spinner {
    private static final String TAG = "SearchableSpinner";
    /**
     * Read from the hintText attribute. It is null when the layout does not set it, and show then
     * turns it into an empty entry.
     */
    private final String hint;
    private String selected;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SearchableSpinner);
        hint = attributes.getString(R.styleable.SearchableSpinner_hintText);
        attributes.recycle();
        show(hint);
    }

    /**
     * The query of the listed rows: column 1 is the code, column 2 the name.
     */
    protected abstract String getQuery();

    @Override
    public Object getSelectedItem() {
        // Until something is picked, the adapter's only entry is the hint, so the field is
        // returned rather than the adapter's item.
        return selected;
    }

    @Override
    public boolean performClick() {
        // The query runs again on every click, on the calling thread. A failed query gives an
        // empty list and so an empty dialog.
        final ArrayList<String> items = loadItems();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.searchable_list_dialog, null);
        ((TextView) view.findViewById(R.id.title)).setText(hint);
        // The adapter gets its own copy because filtering clears it. items stays the full list
        // that each keystroke filters from.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, new ArrayList<>(items));
        ListView listItems = view.findViewById(R.id.listItems);
        listItems.setAdapter(adapter);
        // Cancel has no listener, so it only closes the dialog and the earlier pick stays.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view)
                .setNegativeButton(R.string.cancel, null).show();
        // Keeps the items that contain the typed text, ignoring case
        ((EditText) view.findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty or blank search matches every item, since contains with an empty string
                // is true. Typing " pu " keeps "(P1) Pump".
                String text = s.toString().trim().toLowerCase();
                adapter.clear();
                for (String item : items) {
                    if (item.toLowerCase().contains(text)) {
                        adapter.add(item);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listItems.setOnItemClickListener((parent, itemView, position, id) -> {
            // The position is within the filtered adapter, not within items, so the text is read
            // from the adapter.
            selected = adapter.getItem(position);
            show(selected);
            dialog.dismiss();
        });
        return true;
    }

    private void show(String text) {
        setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_item, new String[]{text == null ? "" : text}));
    }

    private ArrayList<String> loadItems() {
        ArrayList<String> items = new ArrayList<>();
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            try {
                ArrayList<String[]> rows = dbManager.queryDatabase(getQuery());
                // Row 0 holds the column names
                for (int i = 1; i < rows.size(); i++) {
                    // Only the code is trimmed: a row with "A1 " and "Pump" becomes "(A1) Pump".
                    items.add("(" + rows.get(i)[1].trim() + ") " + rows.get(i)[2]);
                }
            } finally {
                // The shared manager is closed after the query even if it was already open before
                // this call.
                dbManager.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error loading the items", e);
        }
        return items;
    }
}
