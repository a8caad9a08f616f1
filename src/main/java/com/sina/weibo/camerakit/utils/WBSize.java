/*
 * Immutable width and height pair that compares, hashes and prints by value.
 */
package com.sina.weibo.camerakit.utils;

public final class WBSize
{
    private final int height;
    private final int width;

    public WBSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof WBSize))
        {
            return false;
        } else
        {
            return width == ((WBSize) (obj)).width && height == ((WBSize) (obj)).height;
        }
    }

    public final int getHeight()
    {
        return height;
    }

    public final int getWidth()
    {
        return width;
    }

    @Override
    public final int hashCode()
    {
        // Swaps the two 16-bit halves of width, then XORs in height. For example, width 1 and
        // height 2 give 65536 ^ 2 = 65538.
        return (width << 16 | width >>> 16) ^ height;
    }

    @Override
    public final String toString()
    {
        // Prints as widthxheight, for example 1920x1080. The 23 is only the builder's starting
        // capacity.
        return (new StringBuilder(23)).append(width).append("x").append(height).toString();
    }
}
