package com.calsavia.kiaaftersale_android.AdapterUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.calsavia.kiaaftersale_android.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * This AdapterUtils is used to show several adapters in one list, each under a header row with
 * its section name. Every section has its header row, even an empty one.
 */
public class SeparatedListAdapter extends BaseAdapter {

    private static final int TYPE_SECTION_HEADER = 0;

    private final ArrayAdapter<String> headers;
    private final List<Adapter> sections = new ArrayList<>();

    public SeparatedListAdapter(Context context) {
        headers = new ArrayAdapter<>(context, R.layout.item_list_section_header);
    }

    public void addSection(String section, Adapter adapter) {
        headers.add(section);
        sections.add(adapter);
    }

    /**
     * Finds the section of a list position. Returns {section index, position inside the section},
     * where -1 stands for the section's header row. Example: sections of 2 and 0 items give
     * rows header 0, item 0, item 1, header 1, so position 3 is {1, -1}.
     */
    private int[] locate(int position) {
        for (int i = 0; i < sections.size(); i++) {
            int size = sections.get(i).getCount() + 1;
            if (position < size) {
                return new int[]{i, position - 1};
            }
            position -= size;
        }
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : sections) {
            total += adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        int[] place = locate(position);
        if (place[1] < 0) {
            return headers.getItem(place[0]);
        }
        return sections.get(place[0]).getItem(place[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // one type for the headers plus the types of every section
        int total = 1;
        for (Adapter adapter : sections) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        if (place[1] < 0) {
            return TYPE_SECTION_HEADER;
        }
        int type = 1;
        for (int i = 0; i < place[0]; i++) {
            type += sections.get(i).getViewTypeCount();
        }
        return type + sections.get(place[0]).getItemViewType(place[1]);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] place = locate(position);
        if (place[1] < 0) {
            return headers.getView(place[0], convertView, parent);
        }
        return sections.get(place[0]).getView(place[1], convertView, parent);
    }
}
