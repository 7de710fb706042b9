/*
 * Builds a Swing table model from a list of class statistics.
 */
package com.zendeno.core.heap;

import java.util.ArrayList;

import javax.swing.table.TableModel;

public interface TableModelFactory {
    TableModel createTableModel(ArrayList classes);
}
