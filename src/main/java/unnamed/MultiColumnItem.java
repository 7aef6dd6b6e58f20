/*
 * Draws a widget row made of items that are text values or Images, stacked one per line or spread
 * over equal columns taken from a FileItem style. In list mode, setVisible pre-wraps each item's
 * text and paint draws those lines, moving down by their height. Otherwise paint draws each item
 * as one string with its own colour and clip. An icon and a row of repeated images are drawn on
 * top, and textOffset shifts text right of the icon.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MultiColumnItem extends Widget {
	private Object[]	items;
	private Vector wrappedLines;
	private Image image;
	private int imageCount;
	private int	textOffset;
	
	public MultiColumnItem(Object[] items) {
		// A null array is stored as empty, so the loops in paint and setVisible run zero times.
		this.items = items == null ? new Object[0] : items;
		wrappedLines = new Vector();
		
		bordered = false;
		focusable = false;
		listMode = false;
		columns = 1;
		
		textOffset = 0;
	}
	
	private FileItem style;
	private int columns;
	
	public final Object getItem(int index) {
		return items[index];
	}
	
	public final void setVisible(boolean visible) {
		super.setVisible(visible);
		
		if(visible) {
				wrappedLines = new Vector();
				for(int i = 0; i < items.length; i++) {
					// Wrap width is width minus 10, minus the icon width, minus the third item's
					// width plus 2 for right-aligned item 0, and minus the time label in layout
					// mode 3; width 200 with a 16-pixel icon and neither case gives 174.
					wrappedLines.addElement(StringUtil.wrapItems(new String[] {items[i].toString()}, " ", width - 10 - (icon != null ? icon.getWidth() : 0) - (rightAlign && i == 0 && items.length > 2 ? font.stringWidth(items[2].toString()) + 2 : 0) - (layoutMode == 3 ? font.stringWidth("88:88 P") + padding : 0) , font));
				}
		}
	}
	
	public final void setRepeatedImage(Image img, int count) {
		this.image = img;
		this.imageCount = count;
		
		invalidate();
	}
	
	public final void setStyle(FileItem style) {
		this.style = style;
		columns = style.getColumns();
	}
	
	public final void setIcon(Image img) {
		super.setIcon(img);
		
		// A null icon keeps the previous offset; list mode rewraps because the icon width narrows
		// the wrap width.
		textOffset = img == null ? textOffset : img.getWidth();
		
		if(listMode) {
			setVisible(listMode);
		}
		
		invalidate();
	}
	
	public final void setTextOffset(int offset) {
		textOffset = offset;
	}
	
	public final void paint(Graphics g) {
		super.paint(g);
		
		// Clip is the widget bounds grown by one pixel; per-item steps narrow it and restore it to
		// this.
		g.setClip(x - 1, y - 1, width + 1, height + 1);
		
		if(focusColor != -1 && focusEnabled) {
			g.setColor(focusColor);
		} else if(color != -1) {
			g.setColor(color);
		}
		
		g.setFont(font);
		int time = font.stringWidth("88:88 P");
		
		int sx = x;
		int sy = y + padding + 1;
		for(int i = 0; i < items.length; i++) {
			Object o = null;
			if((o = items[i]) instanceof Image) {
				g.drawImage((Image)o, x + 5, sy, Graphics.LEFT | Graphics.TOP);
			} else {
				if(i == 0) { g.setFont(font); } else { g.setFont(style == null ? font : style.getFont()); }
				
				if(!listMode) {
					// Items 1 and 2 use the accent colour or a grey default, item 3 white; item 0
					// keeps the colour set above.
					if(i == 1) {
						g.setColor(accentColor != -1 ? accentColor : 0x808080);
					}
					
					if(i == 2) {
						g.setColor(accentColor != -1 ? accentColor : 0xCFCFCF);
					}
					
					if(i == 3) {
						g.setColor(0xFFFFFF);
					}
					
					// Narrowed clips keep text from running under a right-side icon, the
					// right-aligned third item, or the repeated images.
					if(items.length > 1) {
						if(icon != null && iconMode == 1) {
							g.setClip(x - 1, y - 1, width - icon.getWidth() - 4, height + 1);				
						}
					}
					
					if(items.length > 2) {
						if(i <= 0 && iconMode != 9 && rightAlign) {
							g.setClip(x - 1, y - 1, width - font.stringWidth(items[2].toString()) - 5, height + 1);
						}
					}
					
					if(image != null && i == 1) {
						g.setClip(x - 1, y - 1, width - 3*image.getWidth() - 16, height + 1);
					}
					
					// X: in layout mode 3 items from index 2 sit after padding, right-aligned ones
					// end 5 pixels from the edge, others start at their column plus time width,
					// textOffset and 5 pixels. Y: centred, or stacked by font height.
					g.drawString(o.toString(), layoutMode == 3 && i >= 2 ? sx + padding + 2 : (rightAlign && i >= 2) ? sx + width - font.stringWidth(o.toString()) - 5 : (layoutMode == 3 ? time + padding : 0) + (columns > 1 ? (rightAlign && columns == 2 && i == 1) ? x + width - font.stringWidth(o.toString()) - 4 : x + (width / columns) * i : sx) + textOffset + ((icon != null && iconMode == 1) || columns > 1 && i > 0 ? 0 : 5), centered ? y + (height / 2) - font.getHeight()/2 :  layoutMode == 3 && i >= 2 ? y + padding + 1 : (rightAlign && i >= 2) ? sy + font.getHeight()*(i-2) + 2 : columns > 1 ? sy : sy + font.getHeight()*i + 2, Graphics.LEFT | Graphics.TOP);
		
					g.setClip(x - 1, y - 1, width + 1, height + 1);
					// Repeated images run right to left from 15 pixels inside the right edge, one
					// image width apart.
					if(i == 2 && image != null) {
						for(int a = 0; a < imageCount; a++) {
							if(columns > 1) {
								g.drawImage(image, x + (width - (image.getWidth()*a) - 15), sy , Graphics.LEFT | Graphics.TOP);
							} else {
								g.drawImage(image, sx + (width - (image.getWidth()*a) - 15), sy + font.getHeight() + 3 , Graphics.LEFT | Graphics.TOP);
							}	
						}
					}
				} else {
					if(i == 0) { g.setFont(font); } else { g.setFont(style == null ? font : style.getFont()); }
					
					if(i == 1) {
						g.setColor(accentColor != -1 ? accentColor : 0x808080);
					}
					
					if(wrappedLines.size() > i) {
						for(int a = 0; a < ((String[])wrappedLines.elementAt(i)).length; a++) {
							g.drawString(((String[])wrappedLines.elementAt(i))[a], ((layoutMode == 3 && i >= 2) ? sx + padding + 2 : (rightAlign && i >= 2) ? sx + width - font.stringWidth(((String[])wrappedLines.elementAt(i))[a]) - 5 : (layoutMode == 3 ? time + padding : 0) + textOffset + 1 + (columns > 1 ? sx + (width / columns) * a : sx) + 5), (layoutMode == 3 && i >= 2) ? y + padding + 1 : ((rightAlign && i >= 2) ?  y + font.getHeight()*a + 1 : columns > 1 ? sy : sy + font.getHeight()*a), Graphics.LEFT | Graphics.TOP);
						}
						
						// Moving down by the wrapped line count places the next item below every
						// line of this one.
						sy += font.getHeight()*((String[])wrappedLines.elementAt(i)).length;
					}
					
					// Here sy is already below item 2, so single-column images are drawn one line
					// up, beside its last line.
					if(i == 2 && image != null) {
						for(int a = 0; a < imageCount; a++) {
							if(columns > 1) {
								g.drawImage(image, x + (width - (image.getWidth()*a) - 15), sy , Graphics.LEFT | Graphics.TOP);
							} else {
								g.drawImage(image, sx + (width - (image.getWidth()*a) - 15), sy - font.getHeight() + 3 , Graphics.LEFT | Graphics.TOP);
							}	
						}
					}
				}
			}
			
			if(columns > 1) { sx += (width / columns); }
			
			if(bordered) {
				g.setColor(accentColor);
				if(rounded) {
					g.drawRoundRect(x, y, width - 1, height - 1, 5, 5);
				} else {
					g.drawRect(x, y, width - 1, height - 1);
				}
			}
		}

		if(icon != null) {
			if(iconMode != 1) {
				// With no textOffset the icon is centred when wider than half the width, else 3
				// pixels in; with an offset it is centred in that strip, so offset 20 and icon 16
				// give x + 2, or x + 3 when that value is not positive.
				sx = (textOffset == 0 ? icon.getWidth() > width/2 ? x + width/2 - icon.getWidth()/2 : x + 3 : textOffset / 2 - icon.getWidth() / 2 <= 0 ? x + 3 : x + textOffset / 2 - icon.getWidth() / 2);
			} else {
				sx = x + width - icon.getWidth() - 3;
			}
			
			g.drawImage(icon, sx, centered ? y + height / 2 - icon.getHeight() / 2 : y + (height - icon.getHeight())/2 + 1 , Graphics.TOP | Graphics.LEFT);
		}
	}
}
