/*
 * Rectangle at x, y in a packing tree; childless nodes are free space.
 */
package com.selvarix.texturehelper;

public class TextureHelperPackerNode 
{
    public int x;
    public int y;
    public int width;
    public int height;
 
    public TextureHelperPackerNode left;
    public TextureHelperPackerNode right;
}
