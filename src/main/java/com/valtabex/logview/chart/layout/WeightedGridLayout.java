package com.valtabex.logview.chart.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Places components row-major in a fixed grid. Cell sizes come from splitting the container's
 * space by row and column weights, not from component sizes.
 */
public final class WeightedGridLayout implements LayoutManager, Serializable {
    public static int ALIGN_CENTER = 1;
    public static int ALIGN_START = 2;
    public static int ALIGN_FILL = 4;
    public static int ALIGN_END = 8;
    
    /**
     * Only the vertical alignment checks this value; it moves a component to the bottom of its
     * cell.
     */
    private static int ALIGN_BOTTOM = 16; 

    private int rows;
    private int columns;
    private int verticalGap;
    private int horizontalGap;
    private int topInset = 0;
    private int leftInset = 0;
    private int bottomInset = 0;
    private int rightInset = 0;
    private int minWidth = 10;
    private int minHeight = 10;

    private double[] rowWeights;
    private double[] columnWeights;

    // Per-cell alignments, indexed by [row][column]
    private int[][] hAlignments;
    private int[][] vAlignments;

    private int defaultHAlign = ALIGN_FILL;
    private int defaultVAlign = ALIGN_FILL;
    private int[] rowHeights;
    private int[] columnWidths;

    /**
     *  Construct a new WeightedGridLayout with 2 rows, 2 columns
     *  and no gaps between the components. All elements fill their
     *  cells and every row and column is given an equal share of the
     *  space horizontally and vertically.
     */

    public WeightedGridLayout() {
        this(2, 2, ALIGN_FILL, ALIGN_FILL, 0, 0);
    }

    /**
     *  Constructs a new WeightedGridLayout with the
     *  <em>rows</em> and <em>columns</em> values set in the constructor.
     *  For example for a <em>rows</em> value set
     *  to <b>2</b> and <em>columns</em> values set to <b>3</b> the container will have
     *  a matrix of 6 components. This layout manager can be constructed so that
     *  it can have:<br>
     *  <ul>
     *  <li>
     *  Horizontal and vertical gaps <em>hGap</em> and <em>vGap</em>.
     *  </li>
     *  <li>
     *  Horizontal and vertical alignments <em>hAlign</em> and <em>vAlign</em>
     *  for all the elements.
     *  </li>
     *  </ul>
     *
     * @param rows Number of rows in the container.
     * @param columns Number of columns in the container.
     * @param hAlign Initial horizontal alignment.
     * @param vAlign Initial vertical alignment.
     * @param hGap Horizontal gap that the layout should leave between
     *             components.
     * @param vGap Vertical gap that the layout should leave between
     *             components.
     */

    public WeightedGridLayout(int rows, int columns,
                              int hAlign, int vAlign,
                              int hGap, int vGap) {

        horizontalGap = hGap;
        verticalGap = vGap;
        defaultHAlign = hAlign;
        defaultVAlign = vAlign;
        this.rows = rows;
        this.columns = columns;
        // The weight and alignment arrays are sized from rows and columns here and never resized.
        // Every weight starts at 1.0, giving equal shares.
        initWeights();
        initAlignments();
    }

    private void initWeights() {
        rowWeights = new double[rows];
        columnWeights = new double[columns];
        for(int r = 0; r < rows; r++) {
            rowWeights[r] = 1.0;
        }
        for(int c = 0; c < columns; c++) {
            columnWeights[c] = 1.0;
        }
    }

    private void initAlignments() {
        hAlignments = new int[rows][columns];
        vAlignments = new int[rows][columns];

        for(int r = 0; r < rows; r++ ) {
            for(int c = 0; c < columns; c++ ) {
                hAlignments[r][c] = defaultHAlign;
                vAlignments[r][c] = defaultVAlign;
            }
        }
    }

    /**
     *  Sets the insets for this layout.
     */

    public final void setInsets( int top, int left, int bottom, int right ) {
        topInset = top;
        leftInset = left;
        bottomInset = bottom;
        rightInset = right;
    }

    public final void setRowWeight( int row, double weight ) {
        // An out-of-range row is ignored without error.
        if ( row >= 0 && row < rows )
            rowWeights[row] = weight;
    }

    public final void setColumnWeight( int column, double weight ) {
        if ( column >= 0 && column < columns )
            columnWeights[column] = weight;
    }

    public final void setCellAlignment( int row, int column,
                                  int hAlignment, int vAlignment) {
        // Only the upper bounds are checked. A negative row or column reaches the arrays and
        // throws ArrayIndexOutOfBoundsException.
        if ( row < rows && column < columns ) {
            hAlignments[row][column] = hAlignment;
            vAlignments[row][column] = vAlignment;
        }
    }

    public final void setColumnAlignment( int column,
                                    int hAlignment, int vAlignment) {
        if ( column < columns ) {
            for ( int r = 0; r < rows; r++ ) {
                hAlignments[r][column] = hAlignment;
                vAlignments[r][column] = vAlignment;
            }
        }
    }

    /**
     *  This method is implemented to support functionality
     *  of LayoutManager requirement only.
     */

    @Override
    public final void addLayoutComponent(String name, Component comp) { }

    /**
     *  This method is implemented to support functionality
     *  of LayoutManager requirement only.
     */

    @Override
    public final void  removeLayoutComponent(Component comp) { }

    /**
     *  Computes the preferred size from the components' preferred sizes,
     *  the insets and the gaps.
     */

    @Override
    public final Dimension preferredLayoutSize(Container parent) {
        Dimension dim = new Dimension(0, 0);

        // Holding the tree lock keeps the component count and the children stable while they are
        // measured.
        synchronized (parent.getTreeLock()) {

          int ncomponents = parent.getComponentCount();
          int nrows = rows;
          int ncols = columns;

          // When rows > 0 and columns <= 0, the column count is derived from the component count. For example, 7
          // components in 3 rows give 3 columns. If rows and columns are both 0, the integer
          // division throws ArithmeticException.
          if (nrows > 0 && ncols <= 0) {
            ncols = (ncomponents + nrows - 1) / nrows;
          } else if (nrows <= 0) {
            nrows = (ncomponents + ncols - 1) / ncols;
          }
          int w = 0;
          int h = 0;
          for (int row = 0; row < nrows; row++) {
            int rowWidth = 0;
            int rowHeight = 0;
            for (int col = 0; col < ncols; col++) {
              int i = row * ncols + col;
              if (i < ncomponents) {
                Dimension d = parent.getComponent(i).getPreferredSize();
                // A width under minWidth counts as minWidth. A row's width is the sum of its cells
                // and its height is its tallest cell. The result uses the widest row.
                if (d.width < minWidth)
                    rowWidth += minWidth;
                else
                    rowWidth += d.width;
                if (d.height > rowHeight)
                  rowHeight = d.height;
              }
            }
            if (rowWidth > w)
              w = rowWidth;
            h += rowHeight;
          }
          // Gaps lie only between cells, so n cells need n-1 gaps.
          dim = new Dimension(w + leftInset + rightInset + (ncols - 1) * horizontalGap,
                              h + topInset + bottomInset + (nrows - 1) * verticalGap);
        }

        return dim;
    }

    /**
     *  Computes the minimum size from the components' minimum sizes,
     *  the insets and the gaps.
     */

    @Override
    public final Dimension minimumLayoutSize(Container parent) {
        Dimension dim = new Dimension(0, 0);

        synchronized (parent.getTreeLock()) {

            int ncomponents = parent.getComponentCount();
            int nrows = rows;
            int ncols = columns;

            if (nrows > 0 && ncols <= 0) {
              ncols = (ncomponents + nrows - 1) / nrows;
            } else if (nrows <= 0) {
              nrows = (ncomponents + ncols - 1) / ncols;
            }
            int w = 0;
            int h = 0;
            for (int row = 0; row < nrows; row++) {
              int rowWidth = 0;
              int rowHeight = 0;
              for (int col = 0; col < ncols; col++) {
                int i = row * ncols + col;
                if (i < ncomponents) {
                  Dimension d = parent.getComponent(i).getMinimumSize();
                  int cellWidth = d.width;
                  if (cellWidth < minWidth) cellWidth = minWidth;
                  rowWidth += cellWidth;
                  if (rowHeight < d.height) rowHeight = d.height;
                }
              }
              if (w < rowWidth) w = rowWidth;
              // Every row contributes at least minHeight. For example, 3 rows give at least 30
              // plus gaps.
              if (rowHeight < minHeight)
                  rowHeight = minHeight;
              h += rowHeight;
            }
            dim = new Dimension(w + leftInset + rightInset + (ncols - 1) * horizontalGap,
                               h + topInset + bottomInset + (nrows - 1) * verticalGap);
          }
        return dim;
    }

    /**
     *  Lays out the container in the specified panel. This is the main
     *  method where the elements' positions and sizes are laid
     *  out.
     *
     * @param parent Specifies the container for which to do the layout.
     */

    @Override
    public final void layoutContainer(Container parent) {
        int totalWidth = parent.getSize().width;
        int totalHeight = parent.getSize().height;
        int ncomponents = parent.getComponentCount();

        int y = topInset;
        Dimension pref = new Dimension(60, 30);

        // Compute the size of all cells
        computeCellSizes(parent);

        // Now layout the components
        for(int r = 0; r < rows; r++) {
            int x = leftInset;
            for(int c = 0; c < columns; c++) {
                int i = r*columns + c;
                // Cells after the last component stay empty.
                if (i > ncomponents-1) break;
                Component comp = parent.getComponent(i);
                // A hidden component still keeps its cell; x advances past it regardless.
                if (comp.isVisible()) {
                    Dimension d = comp.getPreferredSize();
                    int cellW = columnWidths[c];
                    int cellH = rowHeights[r];
                    int xx = x;
                    int yy = y;

                    // Layout horizontally
                    int excessX = cellW - d.width;
                    // Alignment applies only when the cell is larger than the preferred size.
                    // Otherwise the component takes the whole cell, even if that is smaller than
                    // it prefers. For a 100 px cell and 60 px preferred width, ALIGN_START shifts
                    // x by 40 and ALIGN_CENTER by 20. Any other value except ALIGN_FILL stays at x
                    // with width 60.
                    if (excessX > 0) {
                        int alignment = hAlignments[r][c];
                        if (alignment == ALIGN_START) {
                            xx += excessX;
                        } else if (alignment == ALIGN_CENTER) {
                            xx += excessX/2;
                        }
                        if (alignment != ALIGN_FILL)
                            cellW = d.width;
                    }

                    // Layout vertically
                    int excessY = cellH - d.height;
                    if (excessY > 0) {
                    int alignment = vAlignments[r][c];
                    // ALIGN_BOTTOM and ALIGN_END shift by the whole excess and ALIGN_CENTER by half. ALIGN_FILL
                    // keeps the cell height; any other value stays at the top with the preferred
                    // height.
                    if (alignment == ALIGN_BOTTOM || alignment == ALIGN_END) {
                        yy += excessY;
                    } else if (alignment == ALIGN_CENTER) {
                        yy += excessY/2;
                    }
                    if (alignment != ALIGN_FILL)
                        cellH = d.height;
                    }
                    comp.setBounds(xx, yy,  cellW, cellH);
                }
                // Advancing by the cell width, not the component width, keeps the columns aligned
                // across rows.
                x += columnWidths[c] + horizontalGap;
            }
            y += rowHeights[r] + verticalGap;
        }
    }

    /**
     *  Computes the size of all the cells from the row and column weights.
     *
     * @param container Specifies the container for which the layout is done
     */

    private void computeCellSizes(Container container) {
        rowHeights = new int[rows];
        columnWidths = new int[columns];

        Dimension size = container.getSize();
        // This is the space left after insets and gaps. It can go negative when the container is
        // too small, which gives negative cell sizes. For example, width 400, no insets, 3 columns
        // and gap 5 give w = 390.
        int w = size.width - leftInset - rightInset - (columns-1)*horizontalGap;
        int h = size.height - topInset - bottomInset - (rows-1)*verticalGap;

        double totalRowWeight = 0;
        for(int i = 0; i < rows; i++) totalRowWeight += rowWeights[i];

        double totalColumnWeight = 0;
        for(int i = 0; i < columns; i++) totalColumnWeight += columnWeights[i];

        for(int i = 0; i < rows; i++) {
            // The cast truncates, so leftover pixels stay unused at the bottom and right. Weights
            // 1 and 2 with h = 100 give 33 and 66. If every weight is 0, the division gives NaN
            // and the cast gives 0.
            rowHeights[i] = (int) (rowWeights[i] * h / totalRowWeight);
        }
        for(int i = 0; i < columns; i++) {
            columnWidths[i] = (int) (columnWeights[i] * w / totalColumnWeight);
        }
    }

}
