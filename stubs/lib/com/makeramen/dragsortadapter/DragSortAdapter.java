package com.makeramen.dragsortadapter;

// Small replacement, written for this app from its callers, for the DragSortAdapter library
// (com.makeramen.dragsortadapter), which cannot be had here. Reorders a RecyclerView with
// Android's own drag and drop: a holder starts the drag, the adapter moves items under the finger.

import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;

public abstract class DragSortAdapter<VH extends DragSortAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final RecyclerView recyclerView;
    private long draggingId = RecyclerView.NO_ID;

    public DragSortAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getLocalState() != DragSortAdapter.this) {
                    return false;
                }
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_LOCATION:
                        View child = DragSortAdapter.this.recyclerView.findChildViewUnder(event.getX(), event.getY());
                        int to = child == null ? RecyclerView.NO_POSITION
                                : DragSortAdapter.this.recyclerView.getChildAdapterPosition(child);
                        int from = getPositionForId(draggingId);
                        if (to != RecyclerView.NO_POSITION && from >= 0 && from != to) {
                            move(from, to);
                        }
                        break;
                    case DragEvent.ACTION_DROP:
                    case DragEvent.ACTION_DRAG_ENDED:
                        draggingId = RecyclerView.NO_ID;
                        notifyDataSetChanged();
                        break;
                }
                return true;
            }
        });
    }

    /** Stable id of the item being dragged, or RecyclerView.NO_ID. */
    public long getDraggingId() {
        return draggingId;
    }

    public abstract int getPositionForId(long id);

    public abstract boolean move(int fromPosition, int toPosition);

    public static abstract class ViewHolder extends RecyclerView.ViewHolder {

        private final DragSortAdapter adapter;

        public ViewHolder(DragSortAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
        }

        public final void startDrag() {
            Point touch = new Point(itemView.getWidth() / 2, itemView.getHeight() / 2);
            View.DragShadowBuilder shadow = getShadowBuilder(itemView, touch);
            adapter.draggingId = getItemId();
            if (Build.VERSION.SDK_INT >= 24) {
                itemView.startDragAndDrop(null, shadow, adapter, 0);
            } else {
                itemView.startDrag(null, shadow, adapter, 0);
            }
            // The rebind hides the dragged cell; the shadow was already drawn above.
            adapter.notifyDataSetChanged();
        }

        public View.DragShadowBuilder getShadowBuilder(View itemView, Point touchPoint) {
            return new NoForegroundShadowBuilder(itemView, touchPoint);
        }
    }
}
