package com.selvarix.texturehelper;

public class TextureHelperPacker 
{
    private int binWidth = 0;
    private int binHeight = 0;
    
    public TextureHelperPackerNode rootNode;
 
    public TextureHelperPacker(int width, int height) {
        rootNode = new TextureHelperPackerNode();
        
        // store the size of the bin
        binWidth = width;
        binHeight = height;
 
        // we have no children
        rootNode.right = rootNode.left = null;
 
        rootNode.x = rootNode.y = 0;
        rootNode.width = width;
        rootNode.height = height;
    }
 
    /**
     * Inserts a width x height rect into a free space, returns a Node with the dimensions of
     * the actual rectangle used to pack, or null if it doesn't fit.
     */
    public TextureHelperPackerNode Insert(TextureHelperPackerNode root, int width, int height, int padding) {
        TextureHelperPackerNode retNode = null;
        if (root.left == null && root.right == null) {
            // this node has no children, check if the rect can fit in this position
            boolean hasPaddedWidth = false;
            boolean hasPaddedHeight = false;
            if (width > root.width) {
                // check to see if we should allow the padding
            	if (binWidth - (root.x + root.width) > padding) {
            		return null;
            	}
            	
            	// check to see if the root width plus the padding is big
            	// enough to contain the texture
            	if (root.width + padding < width) {
            		return null;
            	}
            	
            	hasPaddedWidth = true;
            }
            if (height > root.height) {
            	// check if we should allow the padding
            	if (binHeight - (root.y + root.height) > padding) {
            		return null;
            	}
            	
            	// check if the root height plus the padding is big
            	// enough to contain the texture
            	if (root.height + padding < height) {
            		return null;
            	}
            	
            	hasPaddedHeight = true;
            }
            
            if (hasPaddedWidth) {
            	width -= padding;
            }
            if (hasPaddedHeight) {
            	height -= padding;
            }
            
            // if we made it this far this position is valid
            int widthDiff = root.width - width;
            int heightDiff = root.height - height;            
            
            root.left = new TextureHelperPackerNode();
            root.right = new TextureHelperPackerNode();

            if (widthDiff <= heightDiff) {
                root.left.x = root.x + width;
                root.left.y = root.y;
                root.left.width = widthDiff;
                root.left.height = height;
                
                root.right.x = root.x;
                root.right.y = root.y + height;
                root.right.width = root.width;
                root.right.height = heightDiff;
            } else {
                root.left.x = root.x;
                root.left.y = root.y + height;
                root.left.width = width;
                root.left.height = heightDiff;
                
                root.right.x = root.x + width;
                root.right.y = root.y;
                root.right.width = widthDiff;
                root.right.height = root.height;
            }

            root.width = width;
            root.height = height;
            
            retNode = root;        
        } else if (root.left != null) {
            retNode = Insert(root.left, width, height, padding);
            if (retNode != null) {
            	// we were able to pack into the left
                return retNode;
            }
        }

        if (retNode == null && root.right != null){
            retNode = Insert(root.right, width, height, padding);
            if (retNode != null) {
            	// we were able to pack into the right
                return retNode;
            }
        }

        return retNode;        
    }
 
    public float Occupancy() {
        long totalSurfaceArea = binWidth * binHeight;
        long usedSurfaceArea = UsedSurfaceArea(rootNode);
 
        return (float)usedSurfaceArea / (float)totalSurfaceArea;
    }
 
    public long UsedSurfaceArea(TextureHelperPackerNode node) {
        if (node.left == null && node.right == null) {
            return 0;
        }
 
        long ret = node.width * node.height;
        
        if (node.left != null) {
            ret += UsedSurfaceArea(node.left);        
        }
        
        if (node.right != null) {
            ret += UsedSurfaceArea(node.right);
        }
        
        return ret;
    }
}
