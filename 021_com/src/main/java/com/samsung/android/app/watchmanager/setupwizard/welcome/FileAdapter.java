/*
 * Shows a RecyclerView list of file names, one text row per string. getItemCount and
 * onBindViewHolder both read the list given to the constructor or the one last passed to
 * updateList. updateList replaces that reference and asks for every row to be redrawn, since it
 * has no finer information about what changed.
 */
package com.samsung.android.app.watchmanager.setupwizard.welcome;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.watchmanager.R;

import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {

    private List<String> fileNames;


    public FileAdapter(List<String> fileNames) {
        this.fileNames = fileNames;
    }


    /**
     * Holds the row's name view, so binding a position does not have to search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.apk_name);
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_list_items, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateList(List<String> fileNames) {
        this.fileNames = fileNames;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position must be below getItemCount, which reads the size of this same list.
        holder.textView.setText(fileNames.get(position));
    }

    @Override
    public int getItemCount() {
        return fileNames.size();
    }
}
