/*
 * Base for tree nodes that sort by ordinal position, ascending. For example, positions 2 and 5
 * compare as -1, and equal positions compare as 0.
 */
package com.valtabex.logview.config;

public abstract class OrderedNode extends TreeItem implements Comparable {

  public OrderedNode(NodeType nodeType) {
    super(nodeType);
  }

  @Override
  public int compareTo(Object obj) {
    int retVal = 0;
    // Throws ClassCastException if the argument is not an OrderedNode.
    OrderedNode o = (OrderedNode) obj;
    OrderedNode tempNode = this;
    /* Order nodes by their ordinal position */
    if (tempNode.getOrdinalPosition() > o.getOrdinalPosition())
      retVal = 1;
    else if (tempNode.getOrdinalPosition() < o.getOrdinalPosition())
      retVal = -1;

    return retVal;
  }

}
