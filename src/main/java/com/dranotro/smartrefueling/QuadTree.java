/*
 * Stores points keyed by two comparable coordinates in a point quad tree, where each node holds
 * one point and splits the plane into four quadrants around it. put walks down from the root and
 * attaches the new point as a leaf. Tree shape therefore depends on insertion order, and nothing
 * rebalances or removes nodes. search walks the tree breadth first, collecting entries inside a
 * rectangular region and descending only into quadrants that can overlap it.
 */
package com.dranotro.smartrefueling;

import com.dranotro.proguardrepackagedclasses.Interval;
import com.dranotro.proguardrepackagedclasses.Interval2D;

import java.util.LinkedList;
import java.util.List;

public class QuadTree<Key extends Comparable<Key>, Value>
{
    // The entry class
    public static class Entry<Key extends Comparable<Key>, Value>
    {
        /**
         * Returned by search as a new object holding a node's keys and value, so callers never get
         * tree nodes.
         */
        Key x, y;
        Value value;

        Entry(Key x, Key y, Value value)
        {
            this.x = x;
            this.y = y;
            this.value = value;
        }
    }

    // The node class
    protected class Node
    {
        Node parent;
        Key x, y;
        Value value;
        /**
         * West children have x less than this node's x, and east children have x greater or equal.
         * South children have y less than this node's y, and north children have y greater or
         * equal.
         */
        Node nw, ne, sw, se;

        Node(Node parent, Key x, Key y, Value value)
        {
            this.parent = parent;
            this.x = x;
            this.y = y;
            this.value = value;
        }


    }

    // The quad tree root node
    Node root;

    // Create a node with the given parent, position, and data
    private Node createNode(Node parent, Key x, Key y, Value value)
    {
        return new Node(parent, x, y, value);
    }

    // Insert a node as a descendant of another node and return that node
    // (or the newly created node if there was none).
    private Node insert(Node subtreeRoot, Key x, Key y, Value value)
    {
        // A null subtree gets a parent-less node as its new root. Otherwise the given root is
        // returned unchanged, which is why put can always assign the result back to root.
        if(subtreeRoot == null)
        {
            subtreeRoot = createNode(null, x, y, value);
        } else {
            Node current = subtreeRoot;
            boolean insertedNode = false;
            // Equal coordinates do not count as less, so a duplicate goes east and north each
            // time. Inserting (3,3) twice makes the second node the ne child of the first.
            do {
                // Move left or right
                if(isLess(x, current.x))
                {
                    // Move left
                    if(isLess(y, current.y))
                    {
                        // Move down
                        if(current.sw == null)
                        {
                            insertedNode = true;
                            current.sw = createNode(current, x, y, value);
                        } else {
                            current = current.sw;
                        }
                    } else {
                        // Move up
                        if(current.nw == null)
                        {
                            insertedNode = true;
                            current.nw = createNode(current, x, y, value);
                        } else {
                            current = current.nw;
                        }
                    }
                } else {
                    // Move right
                    if(isLess(y, current.y))
                    {
                        // Move down
                        if(current.se == null)
                        {
                            insertedNode = true;
                            current.se = createNode(current, x, y, value);
                        } else {
                            current = current.se;
                        }
                    } else {
                        // Move up
                        if(current.ne == null)
                        {
                            insertedNode = true;
                            current.ne = createNode(current, x, y, value);
                        } else {
                            current = current.ne;
                        }
                    }
                }
            } while(insertedNode == false);
        }
        return subtreeRoot;
    }

    private boolean isLess(Key a, Key b)
    {
        // The quadrant rules in insert and collectInRange rely on this being strict, so equal keys
        // count as not less.
        return a.compareTo(b) < 0;
    }

    /**
     * Uses an explicit queue instead of recursion, so traversal depth does not grow the call
     * stack. A child is queued only if its quadrant can hold points within the region. For
     * example, sw needs xMin below x and yMin below y, and ne needs xMax and yMax at or above x
     * and y. A node at (5,5) with a region of x 6..8 and y 1..3 queues only se.
     */
    private void collectInRange(Node root, Interval2D<Key> region, List<Entry<Key, Value>> collected)
    {
        if (root == null)
        {
            return;
        }

        Interval<Key> xInterval = region.xInterval;
        Key queryXMin = xInterval.min;
        Interval<Key> yInterval = region.yInterval;
        Key queryYMin = yInterval.min;
        Key queryXMax = xInterval.max;
        Key queryYMax = yInterval.max;

        LinkedList<Node> queue = new LinkedList<>();
        Node current;

        queue.add(root);

        while(queue.size() > 0)
        {
            current = queue.poll();

            // Collect current node if it lies within the region
            if(region.contains(current.x, current.y))
            {
                collected.add(new Entry<>(current.x, current.y, current.value));
            }

            // Add child nodes that are within range of region
            if(isLess(queryXMin, current.x) && isLess(queryYMin, current.y))
            {
                if(current.sw != null)
                {
                    queue.add(current.sw);
                }
            }

            if(isLess(queryXMin, current.x) && !isLess(queryYMax, current.y))
            {
                if(current.nw != null)
                {
                    queue.add(current.nw);
                }
            }

            if(!isLess(queryXMax, current.x) && isLess(queryYMin, current.y))
            {
                if(current.se != null)
                {
                    queue.add(current.se);
                }
            }

            if(!isLess(queryXMax, current.x) && !isLess(queryYMax, current.y))
            {
                if(current.ne != null)
                {
                    queue.add(current.ne);
                }
            }
        }
    }

    // Adds the value to the quad tree and adjusts the root if necessary
    void put(Key x, Key y, Value value)
    {
        // Only the first put changes root; later calls attach a leaf and return the same root.
        root = insert(root, x, y, value);
    }

    /**
     * Appends to collected without clearing it, so results accumulate when the same list is passed
     * again.
     */
    public void search(Interval2D<Key> region, List<Entry<Key, Value>> collected)
    {
        collectInRange(root, region, collected);
    }

}
