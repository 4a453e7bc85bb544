package com.branoro.control;

/**
 * Callbacks for drag reordering in a grid: move one item to a new position, or hide one.
 */
public interface MideaDragGridBaseAdapter {
    
    /**
     * reorder 当前顺序
     * @param oldPosition
     * @param newPosition
     */
    public void reorderItems(int oldPosition, int newPosition);

    /**
     * 隐藏position位置的view
     * @param hidePosition
     */
    public void setHideItem(int hidePosition);

}
