/*
 * Sorts Orderable items, categories or tasks, by ascending getOrder value; a negative result puts
 * c1 first.
 */
package com.yarolegovich.scheduler.db;

import java.util.Comparator;

public class CategoryComparator implements Comparator<CategoryComparator.Orderable> {

    public interface Orderable {
        void setOrder(int order);

        int getOrder();
    }

    @Override
    public int compare(Orderable c1, Orderable c2) {
        return c1.getOrder() - c2.getOrder();
    }
}
