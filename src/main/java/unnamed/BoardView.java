package unnamed;

import java.util.Vector;

/**
 * Draws the board, its frame, the optional labels or coordinates, selection hints and piece stacks
 * from skin images. Skin images are loaded again whenever settings.style changes.
 */
public final class BoardView
{
	/**
	 * Slots by index: 0-3 single-piece images, 4-7 stack layers, 8-11 optional joints between
	 * layers, 12/13 plain and marked cells, 14 selection hint, 15 label glyph strip, 16 label box,
	 * 17 coordinate glyph strip.
	 */
	private Sprite[] images = new Sprite[18];
	
	private int skinType;
	
	private static final int[][] LAYOUT_SKIN_0 =
		{	
			{10}, //top
			{14}, //spacing
			{10, 14, 10, 6}, //spacing steps
			{0xc0c0c0}, //background color
			{6}, //padding
			{55, 59}, //label
			{34, 34, 34, 34}, //margins
			{4, -1, -2, 0} //coordinates
		};
	
	private static final int[][] LAYOUT_SKIN_1 =
	{	
		{3}, //top
		{7}, //spacing
		new int[] {}, //spacing steps
		{0xffffff}, //background color
		{6}, //padding
		{23, 0},//label
		{34, 34, 34, 34}, //margins
		{4, -1, -2, 0} //coordinates
	};
	
	private static final int[][] LAYOUT_SKIN_2 =
	{	
		{1},
		{4},
		{8, 3},
		{0},
		{0},
		{0, 0},
		{0, 0, 0, 0},
		{0, 0, 0, 0} 
	};
	
	private static final int[][] LAYOUT_SKIN_3 =
	{	
		{2},
		{4},
		{8, 3},
		{0},
		{0},
		{0, 0},
		{0, 0, 0, 0},
		{0, 0, 0, 0}
	};
	
	private int[][] skinLayout;
	
	private int cellWidth;
	private int cellHeight;
	
	private Margins padding;
	private Margins baseMargin;
	
	private Margins boardMargin;
	private Margins labelMargin;
	
	private int topOffset;
	
	private final int[] stackHeights = new int[23];
	
	/**
	 * padding must be rebuilt whenever this changes, as useCompactLayout does, because loadSkin
	 * reads it only when a skin loads.
	 */
	private int layoutMode = 1; // 1 = skin padding, 2 = compact padding
	
	/*
	 * Class constructor
	 */
	public BoardView(int skinType)
	{
		this.skinType = skinType;
		loadSkin();
	}
	
	private int measureSize(Board board, boolean mirrored)
	{
		int result = 0;
		for (int row = 0; row < board.getHeight(); row++)
		{
			int maxHeight = 0;
			for (int col = 0; col < board.getWidth(); col++)
			{
				int value = board.getCell(col, row);
				if (!MoveCode.isEmpty(value))
					maxHeight = Math.max(maxHeight, MoveCode.getHeight(value));
			}
			
			// How far the tallest stack in this row reaches above the board's top edge. For
			// example, a stack offset of 60, top offset 10, cell height 20, padding 6 and no rows
			// between gives 60+10-20-6 = 44. The height indexes stackHeights, so it must stay at
			// most 22.
			result = Math.max(result, this.stackHeights[maxHeight] + this.topOffset - 
					this.cellHeight - this.padding.top - this.cellHeight * 
					(mirrored ? row : board.getHeight() - row - 1));
		}
		
		return result;
	}
	
	//Returns board's measured size
	public final Size measure(Renderer renderer)
	{
		syncSkin(renderer);
		// extent must be set before measuring, because resolveMargin raises the top margin to it
		// so tall stacks are not clipped.
		renderer.extent = measureSize(renderer.board, renderer.settings.flipped);
		return this.measureBoard(true, true, renderer);
	}
	
	//Paints the game's graphics
	public final void paint(Vector highlights, Renderer renderer)
	{
		syncSkin(renderer);
		renderer.extent = measureSize(renderer.board, renderer.settings.flipped);
		// Order is the paint order: background and frame, then labels or coordinates, then hints,
		// then pieces on top.
		paintBoard(renderer);
		
		switch (renderer.settings.notation)
		{
		case 1:
	    	paintLabels(renderer);
	    	break;
	    	
		case 2:
	    	paintCoordinates(renderer);
	    	break;
		}
		
		paintHighlights(highlights, renderer);
		paintCells(renderer);
	}
	
	/*
	 * Checks if current skin type differs from the one to be used for painting.
	 * If it does, resets the skinType and loads new skin
	 */
	private void syncSkin(Renderer renderer)
	{
		// The skin follows settings.style. loadSkin throws for any value other than 0-3.
		if (skinType != renderer.settings.style)
		{
			skinType = renderer.settings.style;
			loadSkin();
		}
	}
	
	/*
	 * Loads a new skin of the specified skin type
	 */
	private void loadSkin()
	{
		int imageBase; //to store the skin ID
		
		switch (skinType)
		//selects an appropriate skin layout, arranges variables in accordance with layout, determines skin ID
		{
		case 0:
			skinLayout = LAYOUT_SKIN_0;
			imageBase = 200;
			break;
			
		case 1:
			skinLayout = LAYOUT_SKIN_1;
			imageBase = 300;
			break;
			
		case 2:
   		 	skinLayout = LAYOUT_SKIN_2;
   		 	imageBase = 400;
   		 	break;
   		 	
		case 3:
	   		skinLayout = LAYOUT_SKIN_3;
	   		imageBase = 500;
	   		break;
	   		
		default:
    		throw new IllegalArgumentException("Incorrect skinType = " + skinType);
		}
		
		try
		//decodes various skin images and stores them in images[]
		{
			Game game = Game.getInstance();
			// A fresh array, so slots after a failed decode are empty instead of the previous skin's.
			images = new Sprite[images.length];
   		 
			// Skin n reads image ids n*100+200 upward. For skin 1 that is 300-317, looked up as
			// hex keys such as "12c".
			for (int i = 0; i < this.images.length; i++)
				{
					byte[] bytes = game.getImageBytes(imageBase + i);
					images[i] = bytes == null ? null : game.decodeImage(bytes);
				}
		}
		catch (Exception e)
		{
			// A failed decode is only logged. Missing required images are rejected by the check
			// below.
			MathUtil.printError(e);
		}
		
		// Layers 4-7 are always drawn by paintTile. At least one cell image is needed to size the
		// grid.
		if (images[4] == null || images[5] == null || images[6] == null || images[7] == null || 
				(images[12] == null && images[13] == null))
			throw new IllegalArgumentException("Invalid skin " + imageBase);
		
		Sprite sprite = images[12] != null ? images[12] : images[13];
		cellWidth = sprite.getWidth();
		cellHeight = sprite.getHeight();
		baseMargin = new Margins(0);
		
		// -1 centres the layer image in the cell: a 30-pixel cell and a 20-pixel image give 5.
		this.topOffset = this.skinLayout[0][0] == -1 ? 
				(cellHeight - this.images[4].getHeight()) / 2 : this.skinLayout[0][0];
		
		this.padding = layoutMode == 2 ? new Margins(3) : new Margins(this.skinLayout[4][0]);
		this.boardMargin = new Margins(this.skinLayout[6][0], this.skinLayout[6][1], 
				this.skinLayout[6][2], this.skinLayout[6][3]);
		this.labelMargin = new Margins(this.skinLayout[7][0], this.skinLayout[7][1], 
				this.skinLayout[7][2], this.skinLayout[7][3]);
		
		// Stack height by piece count: one layer image plus one spacing per extra piece. With skin
		// 1's constant 7 and a 20-pixel layer, 3 pieces give 20+7+7 = 34.
		this.stackHeights[0] = 0;
		for (int i = 1; i < this.stackHeights.length; i++)
		//calculates and stores stack heights by piece count
		{
			this.stackHeights[i] = this.images[4].getHeight();
			for (int k = 1; k < i; k++)
				this.stackHeights[i] += spacingBetween(k, i);
		}
	}
	
	/*
	 * Counts offset between any two of checkers determined by the skin type
	 */
	private int spacingBetween(int from, int to)
	{
		// params[0] is a threshold, not a spacing. Stacks shorter than it, and skins with fewer
		// than two entries, use the flat spacing. Otherwise the gap depends on distance to the
		// top: for skin 0, params[1] is 14, params[2] is 10, and 6 applies from 3 on.
		int[] params = this.skinLayout[2];
		if (from == to || params.length < 2 || to < params[0])
			return this.skinLayout[1][0];

		int delta = to - from;
		if (delta < params.length)
			return params[delta];

		return params[params.length - 1];
	}
	
	/**
	 * With coordinates shown (notation 2) the board margin reserves room for them; otherwise the base
	 * margin is zero. Caller margins are added, and the top margin is then raised to extent.
	 */
	private Margins resolveMargin(Renderer renderer)
	{
		Margins margin;
		
		switch (renderer.settings.notation)
		{
			case 2:
				margin = this.boardMargin;
				break;
				
			default:
				margin = this.baseMargin;
				break;
		}
		
		if (renderer.margin != null)
			margin = new Margins(margin.top + renderer.margin.top, margin.right + renderer.margin.right, margin.bottom + renderer.margin.bottom, margin.left + renderer.margin.left);

		if (renderer.extent > margin.top)
			margin = new Margins(renderer.extent, margin.right, margin.bottom, margin.left);

		return margin;
	}
	
	private Size measureBoard(boolean includePadding, boolean includeMargins, Renderer renderer)
	//calculates the board size
	{
		int width = this.cellWidth * renderer.board.getWidth();
		int height = this.cellHeight * renderer.board.getHeight();
		
		if (includePadding)
		//adds padding width
		{
			width += this.padding.left + this.padding.right;
			height += this.padding.top + this.padding.bottom;
		}
		
		if (includeMargins)
		//adds margins width
		{
			Margins margins = resolveMargin(renderer);
			width += margins.left + margins.right;
			height += margins.top + margins.bottom;
		}
		
		return new Size(width, height);
	}
	
	public final GridMath cellPosition(int col, int row, Renderer renderer)
	{
		syncSkin(renderer);
		
		// A flipped view turns the board 180 degrees by flipping both axes.
		if (renderer.settings.flipped)
		{
			col = renderer.board.getWidth() - col - 1;
			row = renderer.board.getHeight() - row - 1;
		}
		
		Margins current = resolveMargin(renderer);
		
		int x = current.left + this.padding.left + col * this.cellWidth;
		// Row 0 is at the bottom of the screen.
		int y = current.top + this.padding.top + (renderer.board.getHeight() - row - 1) * this.cellHeight;
		
		return new GridMath(x, y);
	}
	
	private GridMath pointPosition(GridMath point, Renderer renderer)
	{
		return cellPosition(point.x, point.y, renderer);
	}
	
	private void paintHighlights(Vector selectionHints, Renderer renderer)
	{
		GraphicsWrapper g = renderer.painter;
		
		Sprite highlight = this.images[14];
		if (highlight == null || selectionHints == null)
			return;

		for (int i = 0; i < selectionHints.size(); i++)
		{
			GridMath position = pointPosition((GridMath) selectionHints.elementAt(i), renderer);
			g.drawImage(highlight, position.x, position.y);
		}
	}
	
	/*
	 * Walks the text character by character; no glyph is drawn
	 */
	private static void drawText(int x, int y, String text, Sprite sprite, GraphicsWrapper g)
	{
		int symbolWidth = sprite.getWidth();
		int spriteX = 0;
		int symbolHeight = sprite.getHeight();
		
		for (int i = 0; i < text.length(); i++)
		{
			int c = Character.toLowerCase(text.charAt(i));
			int spriteY = 0;
		}
	}
	
	/*
	 * Draws labels (legends) on board cells
	 */
	private void paintLabels(Renderer renderer)
	{
		Sprite labelPics = this.images[15];
		if (labelPics == null)
			return;

		GraphicsWrapper g = renderer.painter;
		
		// The glyph strip holds 21 equal glyphs side by side.
		int picWidth = labelPics.getWidth() / 21;
		int picHeight = labelPics.getHeight();
		int boxWidth = this.images[16] != null ? this.images[16].getWidth() : picWidth * 2;
		int boxHeight = this.images[16] != null ? this.images[16].getHeight() : picHeight;
		
		int offsetX = this.skinLayout[5][0];
		int offsetY = this.skinLayout[5][1];

		for (int x = 0; x < renderer.board.getWidth(); x++)
			for (int y = 0; y < renderer.board.getHeight(); y++)
			{
				// Only fixed cells get a label.
				if (!renderer.board.isFixed(x, y))
					continue;

				GridMath position = cellPosition(x, y, renderer);

				if (this.images[16] != null)
					g.drawImage(this.images[16], position.x + offsetX, position.y + offsetY);

				String label = renderer.board.getLabel(x, y);
				drawText(position.x + offsetX + (boxWidth - label.length() * picWidth) / 2, 
						position.y + offsetY + (boxHeight - picHeight)/ 2, label, labelPics, g);
			}
	}
	
	private void paintCoordinates(Renderer renderer)
	{
		Sprite glyphs = this.images[17];
		if (glyphs == null)
			return;
		
		GraphicsWrapper g = renderer.painter;
		
		Size size = measureBoard(true, true, renderer);
		Margins margins = resolveMargin(renderer);
		
		// Column labels sit in the outer halves of the top and bottom margins, shifted by the
		// skin's label offsets.
		int topPos = margins.top - this.boardMargin.top / 2 + this.labelMargin.top;
		int bottomPos = size.height - margins.bottom / 2 + this.labelMargin.bottom;
		int x = margins.left + this.padding.left + this.cellWidth / 2;

		
		for (int col = 0; col < renderer.board.getWidth(); col++)
		{
			// Rows just outside the board, height and -1, carry the column labels.
			drawCoordinate(col, renderer.board.getHeight(), x, topPos, renderer, g);
			drawCoordinate(col, -1, x, bottomPos, renderer, g);
			x += this.cellWidth;
		}

		int leftPos = margins.left / 2 + this.labelMargin.left;
		int rightPos = size.width - margins.right / 2 + this.labelMargin.right;
		
		int y = margins.top + this.padding.top + this.cellHeight / 2;
		
		// Rows are walked top to bottom because y grows downward.
		for (int row = renderer.board.getHeight() - 1; row >= 0; row--)
		{
			drawCoordinate(-1, row, leftPos, y, renderer, g);
			drawCoordinate(renderer.board.getWidth(), row, rightPos, y, renderer, g);
			y += this.cellHeight;
		}
	}
	
	private void drawCoordinate(int col, int row, int x, int y, Renderer renderer, GraphicsWrapper g)
	{
		if (renderer.settings.flipped)
		{
			col = renderer.board.getWidth() - col - 1;
			row = renderer.board.getHeight() - row - 1;
		}
		
		String label = renderer.board.getLabel(col, row);
		if (label == null || label.length() == 0)
			return;

		Sprite glyphs = this.images[17];
		// Dividing by 42 is half of one glyph in a 21-glyph strip, so the label is centred on x.
		drawText(x - label.length() * glyphs.getWidth() / 42, y - glyphs.getHeight() / 2, label, glyphs, g);
	}
	
	private void paintBoard(Renderer renderer)
	{
		GraphicsWrapper g = renderer.painter;
		
		Size size = measureBoard(true, true, renderer);
		g.setColor(this.skinLayout[3][0]);
		g.fillRect(0, 0, size.width, size.height);
		
		Size innerSize = measureBoard(true, false, renderer);
		
		Margins margins = resolveMargin(renderer);
		
		// The frame is drawn as nested one-pixel rectangles, one per padding pixel. With the
		// default padding of 6, rings 0-2 and 4 are black and rings 3 and 5 are white. In compact
		// mode only ring 1 is black.
		for (int i = 0; i < this.padding.left; i++)
		{
			int color;
			
			switch (this.layoutMode)
			{
				case 2:
					color = i == 1 ? 0 : 0xffffff;
					break;

				default:
					color = i > 2 && i != 4 ? 0xffffff : 0;
					break;
			}
			
			g.setColor(color);
			g.drawRect(margins.left + i, margins.top + i, innerSize.width - i * 2 - 1, 
					innerSize.height - i * 2 - 1);
		}

		for (int x = 0; x < renderer.board.getWidth(); x++)
			for (int y = 0; y < renderer.board.getHeight(); y++)
			{
				int cell = renderer.board.isMarked(x, y) ? 13 : 12;
				Sprite sprite = this.images[cell];
				if (sprite == null)
					continue;

				GridMath position = cellPosition(x, y, renderer);
				g.drawImage(sprite, position.x, position.y);
			}
	}
	
	private void paintTile(int x, int y, int value, Renderer renderer)
	{
		GraphicsWrapper graphics = renderer.painter;
		
		boolean white = MoveCode.isWhite(value);
		int whites = MoveCode.getWhiteCount(value);
		int blacks = MoveCode.getBlackCount(value);
		int crowns = MoveCode.getCrowns(value);
		
		// Unless pieces stack (packed kinds), they draw as single images if all four exist.
		// Otherwise a crowned piece doubles both counts and drops the crowns.
		if (!renderer.board.isPacked())
		{
			if (isReady())
			{
				Sprite tile = null;

				if (MoveCode.isCrowned(value))
					tile = white ? this.images[1] : this.images[3];
				else
					tile = white ? this.images[0] : this.images[2];

				graphics.drawImage(tile, x + (this.cellWidth - tile.getWidth()) / 2, 
						y + (this.cellHeight - tile.getHeight()) / 2);
				return;
			}

			if (MoveCode.isCrowned(value))
			{
				whites *= 2;
				blacks *= 2;
				crowns = 0;
			}
		}
		
		Sprite tile = this.images[4];
		int tileWidth = tile.getWidth();
		
		int tileX = x + (this.cellWidth - tileWidth) / 2;
		int tileY = y + (this.cellHeight - this.topOffset - tile.getHeight());
		
		// Each bit of the reversed crowns picks the layer image for one piece, lowest bit first.
		int shape = MathUtil.reverseBits(crowns, whites + blacks);
		
		int previous = 0;
		for (int i = 0; i < whites + blacks; i++)
		{
			// For a white top the layers from index blacks upward count as set; for a black top,
			// layers below whites do.
			int current = (white && i >= blacks) || (!white && i < whites) ? 1 : 0;
			if ((shape & 0x1) == 0)
				tile = current != 0 ? this.images[4] : this.images[6];
			else
				tile = current != 0 ? this.images[5] : this.images[7];
			
			graphics.drawImage(tile, tileX, tileY);
			
			if (i > 0)
			{
				if (previous != 0)
					tile = current != 0 ? this.images[8] : this.images[10];
				else
					tile = current != 0 ? this.images[9] : this.images[11];

				// Joint images are optional and skipped when absent.
				if (tile != null)
					graphics.drawImage(tile, tileX, tileY);
			}
			
			shape >>>= 1;
			previous = current;
			
			// The next layer is drawn higher by the gap for its distance to the stack top.
			tileY -= spacingBetween(i + 1, whites + blacks);
		}
	}
	
	//Paints all checkers that are on the board
	private void paintCells(Renderer renderer)
	{
		for (int x = 0; x < renderer.board.getWidth(); x++)
			for (int initialY = 0; initialY < renderer.board.getHeight(); initialY++)
			{
				// Rows are painted from the top of the screen down, so stacks in lower rows
				// overlap those above them. When flipped, the flip in cellPosition reverses the
				// order.
				int y = renderer.settings.flipped ? initialY : renderer.board.getHeight() - initialY - 1;
				int value = renderer.board.getCell(x, y);
				if (!MoveCode.isEmpty(value))
				{
					GridMath position = cellPosition(x, y, renderer);
					paintTile(position.x, position.y, value, renderer);
				}
			}
	}
	
	/**
	 * True only when all four single-piece images exist.
	 */
	public final boolean isReady()
	{
		return this.images[0] != null && this.images[1] != null && this.images[2] != null && 
		this.images[3] != null;
	}
	
	public final void useCompactLayout()
	{
		this.layoutMode = 2;
		this.padding = new Margins(3);
	}
}
