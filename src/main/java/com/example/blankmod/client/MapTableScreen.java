/*
 * A container screen for a map table that lets the player draw a rectangular area on a live
 * top-down terrain map, split it into a grid of columns and rows, name it and send it to the
 * server. init lays out a map pane on the left and a control sidebar on the right, then loads the
 * saved definition from the menu into editable draft fields. Mouse input pans, zooms and drags the
 * draft rectangle. drawMap repaints a CPU-filled dynamic texture from loaded chunks or the
 * controller's snapshot whenever the view moves or a refresh interval passes. confirm sends the
 * draft, and accept applies the server's answer to the open screen.
 */
package com.example.blankmod.client;

import com.example.blankmod.MapGridCoordinate;
import com.example.blankmod.MapGridDefinition;
import com.example.blankmod.MapTableBlockEntity;
import com.example.blankmod.MapTableMenu;
import com.example.blankmod.MapTableNetworking;
import com.example.blankmod.ModMenus;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * Draft state (corners, grid counts, view centre and zoom) lives only in this screen until confirm
 * sends it; the menu holds the saved definition and the size limits that validate it.
 */
public final class MapTableScreen extends AbstractContainerScreen<MapTableMenu> {
    private static final int MAX_WINDOW_WIDTH = 620;
    private static final int MAX_WINDOW_HEIGHT = 380;
    private static final int OUTER_MARGIN = 10;
    private static final int HEADER_HEIGHT = 31;
    private static final int GAP = 8;
    /**
     * Measured in level game time, so the map is repainted about once per 20 ticks even when the
     * view does not move.
     */
    private static final long MAP_REFRESH_TICKS = 20L;
    /**
     * Zoom steps from farthest out to closest in, indexed by zoomIndex; index 0 shows 32 blocks in
     * one pixel and index 7 spreads one block over 4 pixels.
     */
    private static final double[] BLOCKS_PER_PIXEL = {32D, 16D, 8D, 4D, 2D, 1D, 0.5D, 0.25D};
    /**
     * Fixed id for the throwaway definition that gridLabel builds only to resolve hover labels; it
     * is never sent.
     */
    private static final UUID PREVIEW_ID = new UUID(0L, 0L);

    private static final ResourceLocation CREATE_WIDGETS = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/widgets.png");
    private static final ResourceLocation CREATE_VALUE_SETTINGS = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/value_settings.png");
    private static final int PANEL = 0xFFDFD1AC;
    private static final int PANEL_DARK = 0xFF4A463C;
    private static final int RECESS = 0xFF242822;
    private static final int TEXT = 0xFF3D3C38;
    private static final int LIGHT_TEXT = 0xFFE7DECA;
    private static final int GRID = 0xA8E7D7AA;
    private static final int LABEL_MARGIN_BACKGROUND = 0xE0D7C79F;
    private static final int LABEL_TEXT = 0xFF3B3528;
    /**
     * Upper bound in pixels for the label strip drawn around a confirmed grid.
     */
    private static final int MAX_LABEL_MARGIN = 11;
    private static final int VALID = 0xFF4E8F66;
    private static final int INVALID = 0xFFC64D40;

    private EditBox nameField;
    private CreateIconButton columnsDown;
    private CreateIconButton columnsUp;
    private CreateIconButton rowsDown;
    private CreateIconButton rowsUp;
    private CreateIconButton selectButton;
    private CreateIconButton resetButton;
    private CreateIconButton confirmButton;
    private CreateIconButton zoomInButton;
    private CreateIconButton zoomOutButton;

    private int sideWidth;
    private boolean compact;

    /**
     * The draft grid divisions and corners; the corners may be in either order because a drag can
     * go any direction, so readers take min and max.
     */
    private int columns = 1;
    private int rows = 1;
    private int startX;
    private int startZ;
    private int endX;
    private int endZ;

    /**
     * World coordinates, as doubles, shown at the centre of the inner map area; panning and zoom
     * change these without touching the draft.
     */
    private double centerX;
    private double centerZ;
    /**
     * Starts at index 4, which is 2 blocks per pixel.
     */
    private int zoomIndex = 4;
    /**
     * selecting means the select button is armed; draggingSelection is true only between the press
     * and release of the drag that sets the corners.
     */
    private boolean selecting;
    private boolean draggingSelection;
    private boolean panning;
    private double lastMouseX;
    private double lastMouseY;

    /**
     * An empty status lets drawControls fall back to a hint line instead.
     */
    private Component status = Component.empty();
    private DynamicTexture mapTexture;
    private ResourceLocation mapTextureLocation;
    private int mapTextureWidth;
    private int mapTextureHeight;
    /**
     * Set by anything that moves or resizes the view; the next drawMap rebuilds the texture even
     * if the refresh tick has not come.
     */
    private boolean mapTextureDirty = true;
    private long nextMapRefreshTick;

    public MapTableScreen(MapTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /**
     * Binds the map table menu type to this screen's constructor during client menu screen
     * registration.
     */
    public static void register(RegisterMenuScreensEvent event) {
        event.register(ModMenus.MAP_TABLE.get(), MapTableScreen::new);
    }

    /**
     * Handles the server's reply to a configure request, but only when this screen is the open
     * one; otherwise the payload is dropped.
     */
    public static void accept(MapTableNetworking.SyncPayload payload) {
        if (!(Minecraft.getInstance().screen instanceof MapTableScreen screen)) {
            return;
        }
        // The snapshot is applied before loadDraft, which reads menu.definition() to fill the name
        // field.
        if (payload.snapshot() != null) {
            screen.menu.applySnapshot(payload.snapshot());
        }
        // A reply that is not accepted, or lacks a snapshot, keeps the draft and only reports why:
        // the invalid-menu result gets its own message and every other result is shown as an
        // oversized area.
        if (payload.accepted() && payload.snapshot() != null) {
            screen.loadDraft(payload.snapshot().definition(), true);
            screen.status = Component.translatable("screen.blankmod.map_table.saved");
        } else {
            screen.status = Component.translatable(payload.result() == MapTableNetworking.RESULT_INVALID_MENU
                    ? "screen.blankmod.map_table.invalid_menu" : "screen.blankmod.map_table.area_too_large");
        }
    }

    /**
     * Runs on first open and again on every resize. It sizes the window, rebuilds all widgets at
     * the new positions, and frees the old map texture so drawMap allocates one matching the new
     * inner map size.
     */
    @Override
    protected void init() {
        releaseMapTexture();
        // The window is capped at 620x380 but never planned smaller than 280x220; for a
        // 400-pixel-wide screen, available width is 380, so imageWidth is 380.
        int availableWidth = Math.max(280, this.width - OUTER_MARGIN * 2);
        int availableHeight = Math.max(220, this.height - OUTER_MARGIN * 2);
        this.imageWidth = Math.min(MAX_WINDOW_WIDTH, availableWidth);
        this.imageHeight = Math.min(MAX_WINDOW_HEIGHT, availableHeight);
        super.init();

        // A quarter of the window, kept between 112 and 150; at imageWidth 380 this is 95, clamped
        // up to 112, leaving a map pane 380 - 112 - 20 - 8 = 240 wide.
        this.sideWidth = Math.clamp(this.imageWidth / 4, 112, 150);
        // Compact layout moves the sidebar rows up and shortens the status text to one line.
        this.compact = this.imageHeight < 280;
        MapGridDefinition saved = this.menu.definition();
        // A resize runs init again: the unsaved draft and the typed name stay; the released map is drawn anew.
        EditBox previousName = this.nameField;
        if (previousName == null) {
            loadDraft(saved, false);
        } else {
            this.mapTextureDirty = true;
        }
        // Terrain colours depend on the loaded level, not only on the controller coordinates.
        MapTableMapCache.clearIfLevelChanged();

        int sideX = sideX();
        int fieldWidth = Math.max(72, this.sideWidth - 12);
        this.nameField = new EditBox(this.font, sideX + 6, nameFieldY(), fieldWidth, 16,
                Component.translatable("screen.blankmod.map_table.map_name"));
        this.nameField.setBordered(false);
        this.nameField.setMaxLength(MapGridDefinition.MAX_NAME_LENGTH);
        this.nameField.setTextColor(TEXT);
        this.nameField.setTextColorUneditable(TEXT);
        // A resize keeps the typed name; on first open the saved name is shown only if a
        // definition is configured.
        this.nameField.setValue(previousName != null ? previousName.getValue() : saved.configured() ? saved.mapName() : "");
        addRenderableWidget(this.nameField);

        // The minus and plus buttons sit to the right of each value box, anchored to the sidebar's
        // right edge.
        int valueRight = sideX + this.sideWidth - 7;
        this.columnsDown = createButton(valueRight - 42, columnsValueY() + 1, "−",
                "screen.blankmod.map_table.columns_down", () -> adjustColumns(-1));
        this.columnsUp = createButton(valueRight - 19, columnsValueY() + 1, "+",
                "screen.blankmod.map_table.columns_up", () -> adjustColumns(1));
        this.rowsDown = createButton(valueRight - 42, rowsValueY() + 1, "−",
                "screen.blankmod.map_table.rows_down", () -> adjustRows(-1));
        this.rowsUp = createButton(valueRight - 19, rowsValueY() + 1, "+",
                "screen.blankmod.map_table.rows_up", () -> adjustRows(1));

        int buttonY = this.topPos + this.imageHeight - 26;
        this.selectButton = createButton(sideX + 6, buttonY, "⌖",
                "screen.blankmod.map_table.select_area", this::toggleSelection);
        this.resetButton = createButton(sideX + 29, buttonY, "↺",
                "screen.blankmod.map_table.reset", this::resetDraft);
        this.confirmButton = createButton(sideX + this.sideWidth - 24, buttonY, "✓",
                "screen.blankmod.map_table.confirm", this::confirm);
        // The confirm button always uses the green sprite; its active flag is what
        // updateWidgetState toggles.
        this.confirmButton.green = true;

        // Zoom buttons anchor at the map centre, so the middle of the view stays put while
        // zooming.
        this.zoomOutButton = createButton(mapRight() - 43, mapTop() + 7, "−",
                "screen.blankmod.map_table.zoom_out",
                () -> changeZoom(-1, mapCenterScreenX(), mapCenterScreenY()));
        this.zoomInButton = createButton(mapRight() - 22, mapTop() + 7, "+",
                "screen.blankmod.map_table.zoom_in",
                () -> changeZoom(1, mapCenterScreenX(), mapCenterScreenY()));

        updateWidgetState();
    }

    /**
     * Every screen button goes through here so each gets a translated tooltip and is registered as
     * a renderable, clickable widget.
     */
    private CreateIconButton createButton(int x, int y, String symbol, String tooltipKey, Runnable action) {
        CreateIconButton button = new CreateIconButton(x, y, symbol, action);
        button.setTooltip(Tooltip.create(Component.translatable(tooltipKey)));
        addRenderableWidget(button);
        return button;
    }

    /**
     * Columns and rows stay between 1 and MapGridDefinition.MAX_GRID_DIVISIONS, so repeated
     * presses at a limit do nothing.
     */
    private void adjustColumns(int amount) {
        this.columns = Math.clamp(this.columns + amount, 1, MapGridDefinition.MAX_GRID_DIVISIONS);
    }

    private void adjustRows(int amount) {
        this.rows = Math.clamp(this.rows + amount, 1, MapGridDefinition.MAX_GRID_DIVISIONS);
    }

    /**
     * Replaces the draft with the given definition, or with a single block at the controller when
     * there is none or it is unconfigured, and recentres the view on it.
     */
    private void loadDraft(MapGridDefinition definition, boolean updateWidgets) {
        if (definition == null || !definition.configured()) {
            this.startX = this.endX = this.menu.controllerPos().getX();
            this.startZ = this.endZ = this.menu.controllerPos().getZ();
            this.rows = 1;
            this.columns = 1;
        } else {
            this.startX = definition.startX();
            this.startZ = definition.startZ();
            this.endX = definition.endX();
            this.endZ = definition.endZ();
            this.columns = definition.columns();
            this.rows = definition.rows();
        }
        // The sum is taken as a long so corners near the int limits cannot overflow; startX 10 and
        // endX 21 centre the view at 15.5.
        this.centerX = (((long) this.startX + this.endX) / 2.0);
        this.centerZ = (((long) this.startZ + this.endZ) / 2.0);
        this.mapTextureDirty = true;
        // Only reloads the name when asked, so a first open in init does not touch a field that
        // does not exist yet.
        if (updateWidgets) {
            // The name field shows the name of the currently saved definition.
            MapGridDefinition current = this.menu.definition();
            if (this.nameField != null) {
                this.nameField.setValue(current.configured() ? current.mapName() : "");
            }
        }
    }

    /**
     * Arms or disarms area selection; the next left click inside the map starts the rectangle
     * instead of panning.
     */
    private void toggleSelection() {
        this.selecting = !this.selecting;
        this.status = this.selecting
                ? Component.translatable("screen.blankmod.map_table.drag_area") : Component.empty();
        updateWidgetState();
    }

    /**
     * Drops any drag in progress and restores the draft, view centre and name from the saved
     * definition in the menu.
     */
    private void resetDraft() {
        this.draggingSelection = false;
        this.selecting = false;
        loadDraft(this.menu.definition(), true);
        this.status = Component.translatable("screen.blankmod.map_table.reset_done");
        updateWidgetState();
    }

    /**
     * An oversized area is reported locally and nothing is sent; otherwise the status shows saving
     * until accept reports the server's result.
     */
    private void confirm() {
        if (!selectionValid()) {
            this.status = Component.translatable("screen.blankmod.map_table.area_too_large");
        } else {
            this.status = Component.translatable("screen.blankmod.map_table.saving");
            // The corners are sent as drafted, in whichever order the drag left them.
            PacketDistributor.sendToServer(new MapTableNetworking.ConfigurePayload(this.menu.memberPos(),
                    this.nameField.getValue(), this.startX, this.startZ, this.endX, this.endZ,
                    this.columns, this.rows));
        }
    }

    /**
     * Keeps button looks in step with state: the select button turns green while armed, confirm is
     * active only for a valid area, and each zoom button is disabled at its end of
     * BLOCKS_PER_PIXEL.
     */
    private void updateWidgetState() {
        if (this.selectButton != null) {
            this.selectButton.green = this.selecting;
        }
        if (this.confirmButton != null) {
            this.confirmButton.active = selectionValid();
        }
        if (this.zoomOutButton != null) {
            this.zoomOutButton.active = this.zoomIndex > 0;
        }
        if (this.zoomInButton != null) {
            this.zoomInButton.active = this.zoomIndex < BLOCKS_PER_PIXEL.length - 1;
        }
    }

    /**
     * Draws the whole screen body: dark backing, frame, header with the title and table size, then
     * the map and the sidebar.
     */
    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(this.leftPos, this.topPos, this.leftPos + this.imageWidth,
                this.topPos + this.imageHeight, PANEL_DARK);
        drawBrassFrame(graphics, this.leftPos, this.topPos, this.imageWidth, this.imageHeight);
        graphics.fill(this.leftPos + 4, this.topPos + 4, this.leftPos + this.imageWidth - 4,
                this.topPos + HEADER_HEIGHT, PANEL);
        graphics.drawString(this.font, this.title, this.leftPos + OUTER_MARGIN,
                this.topPos + 11, TEXT, false);
        // The table size text is measured and drawn right-aligned to the header's right margin.
        graphics.drawString(this.font, Component.translatable("screen.blankmod.map_table.table_size",
                this.menu.tableWidth(), this.menu.tableDepth()), this.leftPos + this.imageWidth - OUTER_MARGIN
                        - this.font.width(Component.translatable("screen.blankmod.map_table.table_size",
                                this.menu.tableWidth(), this.menu.tableDepth())),
                this.topPos + 11, TEXT, false);

        drawMap(graphics, mouseX, mouseY);
        drawControls(graphics);
        // Refreshed every frame so widget states follow changes made by paths that do not refresh
        // them, such as a sync changing the menu's size limits.
        updateWidgetState();
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // The title is drawn by renderBg; no inventory labels are shown.
    }

    /**
     * The map pane has a 4-pixel recess border; the texture, selection and grid are drawn inside
     * it, and the scale, legend and hover tooltip on top.
     */
    private void drawMap(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = mapLeft();
        int y = mapTop();
        int w = mapWidth();
        int h = mapHeight();
        graphics.fill(x, y, x + w, y + h, RECESS);
        int innerX = x + 4;
        int innerY = y + 4;
        int innerW = w - 8;
        int innerH = h - 8;
        // The scissor clips the texture and any grid lines or rectangle that extend past the
        // visible map.
        graphics.enableScissor(innerX, innerY, innerX + innerW, innerY + innerH);
        long gameTime = this.minecraft.level == null ? 0L : this.minecraft.level.getGameTime();
        // With no level, game time reads 0, so the interval check only fires while 0 reaches
        // nextMapRefreshTick.
        if (this.mapTextureDirty || gameTime >= this.nextMapRefreshTick) {
            rebuildMapTexture(innerW, innerH, gameTime);
        }
        if (this.mapTextureLocation != null) {
            graphics.blit(this.mapTextureLocation, innerX, innerY, innerW, innerH,
                    0, 0, innerW, innerH, innerW, innerH);
        }

        drawSelectionAndGrid(graphics, innerX, innerY, innerW, innerH);
        graphics.disableScissor();
        // The frame is drawn after the scissor is off so it covers the clipped edges of the map.
        drawBrassFrame(graphics, x, y, w, h);

        // Scales of a block or more per pixel read as "1 px : N"; closer zooms read as "N px : 1",
        // so 0.25 gives "4 px : 1".
        String zoom = blocksPerPixel() >= 1D
                ? String.format(Locale.ROOT, "1 px : %.0f", blocksPerPixel())
                : String.format(Locale.ROOT, "%.0f px : 1", 1D / blocksPerPixel());
        graphics.drawString(this.font, zoom, x + 8, y + h - 14, LIGHT_TEXT, true);
        Component unmapped = Component.translatable("screen.blankmod.map_table.unmapped");
        // The legend is shown only when the pane is wider than 220 pixels so it does not overlap
        // the scale text.
        if (w > 220) {
            graphics.drawString(this.font, unmapped,
                    x + w - 8 - this.font.width(unmapped), y + h - 14, 0xFFAAA38F, true);
        }
        // The tooltip shows the hovered block's X and Z, plus the grid cell label when the block
        // falls inside the draft grid.
        if (insideMap(mouseX, mouseY)) {
            int wx = screenToWorldX(mouseX);
            int wz = screenToWorldZ(mouseY);
            String cell = gridLabel(wx, wz);
            Component hover = cell == null
                    ? Component.translatable("screen.blankmod.map_table.hover", wx, wz)
                    : Component.translatable("screen.blankmod.map_table.hover_grid", wx, wz, cell);
            int textWidth = this.font.width(hover);
            graphics.fill(mouseX + 7, mouseY + 7, mouseX + textWidth + 13, mouseY + 20, 0xD020201C);
            graphics.drawString(this.font, hover, mouseX + 10, mouseY + 10, LIGHT_TEXT, false);
        }
    }

    /**
     * Fills every pixel of the map texture with the colour of the world column it covers, then
     * uploads it and schedules the next refresh.
     */
    private void rebuildMapTexture(int width, int height, long gameTime) {
        ensureMapTexture(width, height);
        if (this.mapTexture == null) {
            return;
        }
        NativeImage pixels = this.mapTexture.getPixels();
        if (pixels == null) {
            return;
        }
        double blocksPerPixel = blocksPerPixel();
        for (int py = 0; py < height; py++) {
            // World Z increases toward the bottom of the texture.
            int worldZ = (int) Math.floor(this.centerZ + (py - height / 2.0) * blocksPerPixel);
            for (int px = 0; px < width; px++) {
                // Pixel to world: with width 232, 2 blocks per pixel and centreX 15.5, pixel 0
                // maps to floor(15.5 - 116 * 2) = -217.
                int worldX = (int) Math.floor(this.centerX + (px - width / 2.0) * blocksPerPixel);
                // The Y value does not matter for the loaded-chunk check; only X and Z choose the
                // chunk.
                BlockPos probe = this.minecraft.level == null
                        ? BlockPos.ZERO : new BlockPos(worldX, this.minecraft.level.getMinBuildHeight(), worldZ);
                // Only loaded chunks are read from the level.
                int color;
                if (this.minecraft.level != null && this.minecraft.level.hasChunkAt(probe)) {
                    color = MapTableMapCache.colorAt(this.minecraft.level, worldX, worldZ);
                } else {
                    // Fall back to the snapshot held by the controller's block entity.
                    color = Integer.MIN_VALUE;
                    if (this.minecraft.level != null
                            && this.minecraft.level.getBlockEntity(this.menu.controllerPos())
                                    instanceof MapTableBlockEntity table) {
                        color = MapTableWorldMapTextureCache.snapshotColor(table, worldX, worldZ);
                    }
                    // Integer.MIN_VALUE marks "no colour known"; such pixels get a flat dark fill.
                    if (color == Integer.MIN_VALUE) {
                        color = 0xFF292923;
                    }
                }
                // Colours come in as ARGB and are stored after a red/blue swap to match the
                // texture's pixel layout.
                pixels.setPixelRGBA(px, py, argbToAbgr(color));
            }
        }
        // Only the upload makes the new pixels visible to the following blit.
        this.mapTexture.upload();
        this.mapTextureDirty = false;
        this.nextMapRefreshTick = gameTime + MAP_REFRESH_TICKS;
    }

    /**
     * Reuses the current texture while its size matches; a new size frees the old one and
     * registers a fresh texture under a generated location.
     */
    private void ensureMapTexture(int width, int height) {
        if (this.mapTexture != null && this.mapTextureWidth == width && this.mapTextureHeight == height) {
            return;
        }
        releaseMapTexture();
        this.mapTexture = new DynamicTexture(width, height, true);
        this.mapTextureLocation = this.minecraft.getTextureManager()
                .register("createcourier_map_table", this.mapTexture);
        this.mapTextureWidth = width;
        this.mapTextureHeight = height;
        // A newly made texture is blank, so it is marked for painting.
        this.mapTextureDirty = true;
    }

    /**
     * Frees the map texture, if any, and clears the cached size so the next ensureMapTexture must
     * allocate.
     */
    private void releaseMapTexture() {
        if (this.mapTextureLocation != null && this.minecraft != null) {
            // Releasing the TextureManager entry closes the same DynamicTexture exactly once.
            this.minecraft.getTextureManager().release(this.mapTextureLocation);
        } else if (this.mapTexture != null) {
            this.mapTexture.close();
        }
        this.mapTexture = null;
        this.mapTextureLocation = null;
        this.mapTextureWidth = 0;
        this.mapTextureHeight = 0;
    }

    /**
     * Swaps the red and blue bytes and keeps alpha and green: 0xFF112233 becomes 0xFF332211.
     */
    private static int argbToAbgr(int argb) {
        return (argb & 0xFF00FF00)
                | ((argb & 0x00FF0000) >>> 16)
                | ((argb & 0x000000FF) << 16);
    }

    /**
     * Draws the draft rectangle, its grid lines and, for a saved grid that is large enough, a
     * label strip with column letters and row numbers. The outline is green for a valid area and
     * red for an oversized one.
     */
    private void drawSelectionAndGrid(GuiGraphics graphics, int x, int y, int w, int h) {
        int minX = Math.min(this.startX, this.endX);
        int maxX = Math.max(this.startX, this.endX);
        int minZ = Math.min(this.startZ, this.endZ);
        int maxZ = Math.max(this.startZ, this.endZ);
        // The far edges use max + 1 so the last block is covered; at 1 block per pixel, minX at
        // pixel 100 and maxX + 1 at pixel 110 give sx0 = 99 and sx1 = 110.
        int sx0 = worldToScreenX(minX) - 1;
        int sx1 = worldToScreenX(maxX + 1L);
        int sy0 = worldToScreenY(minZ) - 1;
        int sy1 = worldToScreenY(maxZ + 1L);
        int border = selectionValid() ? VALID : INVALID;
        // Widths are computed in long to avoid overflow, then as double for fractional line
        // positions.
        double worldWidth = (long) maxX - minX + 1L;
        double worldDepth = (long) maxZ - minZ + 1L;
        boolean confirmed = draftMatchesConfirmedMap();
        int selectionPixelWidth = Math.abs(sx1 - sx0);
        int selectionPixelHeight = Math.abs(sy1 - sy0);
        // A strip appears only on a confirmed grid at least 24 pixels in each direction, sized to
        // a quarter of the shorter side but no more than MAX_LABEL_MARGIN: 60x40 gives 10, 100x100
        // gives 11.
        int margin = confirmed && selectionPixelWidth >= 24 && selectionPixelHeight >= 24
                ? Math.min(MAX_LABEL_MARGIN,
                        Math.min(selectionPixelWidth, selectionPixelHeight) / 4)
                : 0;
        int gridLeft = sx0 + margin;
        int gridRight = sx1 - margin;
        int gridTop = sy0 + margin;
        int gridBottom = sy1 - margin;

        if (margin > 0) {
            graphics.fill(sx0, sy0, sx1, gridTop, LABEL_MARGIN_BACKGROUND);
            graphics.fill(sx0, gridBottom, sx1, sy1, LABEL_MARGIN_BACKGROUND);
            graphics.fill(sx0, gridTop, gridLeft, gridBottom, LABEL_MARGIN_BACKGROUND);
            graphics.fill(gridRight, gridTop, sx1, gridBottom, LABEL_MARGIN_BACKGROUND);
            outline(graphics, gridLeft, gridTop, gridRight, gridBottom, GRID);
        }

        for (int column = 1; column < this.columns; column++) {
            // With a strip, lines split the inner pixel box evenly; without one, they fall at
            // world fractions, so 10 blocks in 3 columns put lines at minX + 3.33 and minX + 6.67.
            int lineX = margin > 0
                    ? (int) Math.round(gridLeft + (double) ((gridRight - gridLeft) * column) / this.columns)
                    : worldToScreenX(minX + worldWidth * column / this.columns);
            graphics.fill(lineX, gridTop, lineX + 1, gridBottom, GRID);
        }
        for (int row = 1; row < this.rows; row++) {
            int lineY = margin > 0
                    ? (int) Math.round(gridTop + (double) ((gridBottom - gridTop) * row) / this.rows)
                    : worldToScreenY(minZ + worldDepth * row / this.rows);
            graphics.fill(gridLeft, lineY, gridRight, lineY + 1, GRID);
        }

        // Column labels go in the top and bottom strips, centred on each cell; rows are numbered
        // from 1 in the left and right strips.
        if (margin > 0) {
            double cellW = (double) (gridRight - gridLeft) / this.columns;
            double cellH = (double) (gridBottom - gridTop) / this.rows;
            // Text is centred vertically in the strip, but never less than 1 pixel from its edge.
            int topTextY = sy0 + Math.max(1, (margin - this.font.lineHeight) / 2);
            int bottomTextY = gridBottom + Math.max(1, (margin - this.font.lineHeight) / 2);
            for (int column = 0; column < this.columns; column++) {
                String label = MapGridDefinition.columnName(column);
                int centerX = (int) Math.round(gridLeft + cellW * (column + 0.5D));
                graphics.drawCenteredString(this.font, label, centerX, topTextY, LABEL_TEXT);
                graphics.drawCenteredString(this.font, label, centerX, bottomTextY, LABEL_TEXT);
            }
            for (int row = 0; row < this.rows; row++) {
                String label = Integer.toString(row + 1);
                int centerY = (int) Math.round(gridTop + cellH * (row + 0.5D) - this.font.lineHeight / 2.0D);
                int leftTextX = sx0 + Math.max(1, (margin - this.font.width(label)) / 2);
                int rightTextX = gridRight + Math.max(1, (margin - this.font.width(label)) / 2);
                graphics.drawString(this.font, label, leftTextX, centerY, LABEL_TEXT, false);
                graphics.drawString(this.font, label, rightTextX, centerY, LABEL_TEXT, false);
            }
        }
        // Drawn last so the coloured outline lies over the strip and grid.
        outline(graphics, sx0, sy0, sx1, sy1, border);
    }

    // Label margins are only drawn while the draft matches the saved definition and no
    // selection is in progress.
    private boolean draftMatchesConfirmedMap() {
        MapGridDefinition saved = this.menu.definition();
        // Comparing with the draft's min and max corners lets a rectangle dragged in any direction
        // match the same saved area.
        return !this.selecting && !this.draggingSelection && saved.configured()
                && saved.startX() == Math.min(this.startX, this.endX)
                && saved.startZ() == Math.min(this.startZ, this.endZ)
                && saved.endX() == Math.max(this.startX, this.endX)
                && saved.endZ() == Math.max(this.startZ, this.endZ)
                && saved.columns() == this.columns
                && saved.rows() == this.rows;
    }

    /**
     * Draws the sidebar panel, the name field frame, the maximum and selected sizes, the column
     * and row value boxes and a wrapped status line; positions change with the compact flag.
     */
    private void drawControls(GuiGraphics graphics) {
        int x = sideX();
        int w = this.sideWidth;
        graphics.fill(x, this.topPos + HEADER_HEIGHT + 3, x + w, this.topPos + this.imageHeight - 5, PANEL);
        drawBrassFrame(graphics, x, this.topPos + HEADER_HEIGHT + 3, w, this.imageHeight - HEADER_HEIGHT - 8);

        graphics.drawString(this.font, Component.translatable("screen.blankmod.map_table.map_name"),
                x + 7, this.topPos + 40, TEXT, false);
        inputFrame(graphics, this.nameField.getX() - 3, this.nameField.getY() - 3,
                this.nameField.getWidth() + 6, 20, this.nameField.isFocused());

        // In compact mode the labels sit 5 or 6 pixels higher.
        int maximumLabelY = this.topPos + (this.compact ? 70 : 75);
        graphics.drawString(this.font, Component.translatable("screen.blankmod.map_table.maximum_label"),
                x + 7, maximumLabelY, TEXT, false);
        graphics.drawCenteredString(this.font, Component.translatable("screen.blankmod.map_table.area_size",
                this.menu.maximumWidthBlocks(), this.menu.maximumDepthBlocks()),
                x + w / 2, maximumLabelY + 10, TEXT);

        int selectedLabelY = this.topPos + (this.compact ? 92 : 98);
        graphics.drawString(this.font, Component.translatable("screen.blankmod.map_table.selected_label"),
                x + 7, selectedLabelY, TEXT, false);
        graphics.drawCenteredString(this.font, Component.translatable("screen.blankmod.map_table.area_size",
                selectionWidth(), selectionDepth()), x + w / 2, selectedLabelY + 10,
                selectionValid() ? TEXT : INVALID);

        graphics.drawString(this.font, Component.translatable("screen.blankmod.map_table.columns"),
                x + 7, columnsValueY() - 11, TEXT, false);
        int valueX = x + 7;
        int valueW = Math.max(30, w - 57);
        inputFrame(graphics, valueX, columnsValueY(), valueW, 20, false);
        graphics.drawCenteredString(this.font, Integer.toString(this.columns),
                valueX + valueW / 2, columnsValueY() + 6, TEXT);
        graphics.drawString(this.font, Component.translatable("screen.blankmod.map_table.rows"),
                x + 7, rowsValueY() - 11, TEXT, false);
        inputFrame(graphics, valueX, rowsValueY(), valueW, 20, false);
        graphics.drawCenteredString(this.font, Integer.toString(this.rows),
                valueX + valueW / 2, rowsValueY() + 6, TEXT);

        // An oversized area always overrides the status; otherwise an empty status gives way to
        // the drag hint while selecting, or the pan hint.
        Component statusLine = !selectionValid()
                ? Component.translatable("screen.blankmod.map_table.area_too_large")
                : this.status.getString().isEmpty()
                ? Component.translatable(this.selecting
                        ? "screen.blankmod.map_table.drag_area" : "screen.blankmod.map_table.pan_hint")
                : this.status;
        // Compact layout pins the status above the bottom buttons and shows one line; the normal
        // layout shows up to three.
        drawWrapped(graphics, statusLine, x + 7, this.compact ? this.topPos + this.imageHeight - 39 : this.topPos + 209,
                w - 14, selectionValid() ? TEXT : INVALID, this.compact ? 1 : 3);
    }

    /**
     * Wraps the text to the given width and draws at most maxLines lines, 10 pixels apart,
     * dropping the rest.
     */
    private void drawWrapped(GuiGraphics graphics, Component text, int x, int y, int width,
                             int color, int maxLines) {
        int line = 0;
        for (FormattedCharSequence sequence : this.font.split(text, width)) {
            if (line >= maxLines) {
                break;
            }
            graphics.drawString(this.font, sequence, x, y + line * 10, color, false);
            line++;
        }
    }

    /**
     * Three nested fills make a bordered box; the outer border uses a brighter colour when
     * focused.
     */
    private static void inputFrame(GuiGraphics graphics, int x, int y, int w, int h, boolean focused) {
        graphics.fill(x, y, x + w, y + h, focused ? 0xFFB28A3E : 0xFF6F5B32);
        graphics.fill(x + 2, y + 2, x + w - 2, y + h - 2, 0xFFF0E2BB);
        graphics.fill(x + 3, y + 3, x + w - 3, y + h - 3, 0xFFB9AA83);
    }

    /**
     * Builds a frame from four 4x4 corner sprites and edge strips; boxes under 8 pixels in either
     * direction are skipped, since the corners alone would overlap.
     */
    private static void drawBrassFrame(GuiGraphics graphics, int x, int y, int w, int h) {
        if (w < 8 || h < 8) {
            return;
        }
        blitSegment(graphics, x, y, 65, 9, 4, 4);
        blitSegment(graphics, x + w - 4, y, 70, 9, 4, 4);
        blitSegment(graphics, x, y + h - 4, 65, 19, 4, 4);
        blitSegment(graphics, x + w - 4, y + h - 4, 70, 19, 4, 4);
        // Top and bottom edges span the width between corners; left and right edges span the
        // height between corners.
        tileHorizontal(graphics, x + 4, y, w - 8, 0, 24, 256, 3);
        tileHorizontal(graphics, x + 4, y + h - 3, w - 8, 0, 27, 256, 3);
        tileVertical(graphics, x, y + 4, h - 8, 65, 14, 3, 4);
        tileVertical(graphics, x + w - 3, y + 4, h - 8, 71, 14, 3, 4);
    }

    /**
     * Copies one sprite region at 1:1 from the 256x256 frame sheet.
     */
    private static void blitSegment(GuiGraphics graphics, int x, int y, int u, int v, int w, int h) {
        graphics.blit(CREATE_VALUE_SETTINGS, x, y, w, h, u, v, w, h, 256, 256);
    }

    /**
     * Repeats a strip across the width, cropping the last copy; 300 pixels with a 256 strip draws
     * 256 then 44.
     */
    private static void tileHorizontal(GuiGraphics graphics, int x, int y, int width, int u, int v,
            int textureWidth, int textureHeight) {
        for (int drawn = 0; drawn < width; drawn += textureWidth) {
            int part = Math.min(textureWidth, width - drawn);
            graphics.blit(CREATE_VALUE_SETTINGS, x + drawn, y, part, textureHeight,
                    u, v, part, textureHeight, 256, 256);
        }
    }

    /**
     * The vertical counterpart of tileHorizontal, repeating a 4-pixel-tall piece down the height.
     */
    private static void tileVertical(GuiGraphics graphics, int x, int y, int height, int u, int v,
            int textureWidth, int textureHeight) {
        for (int drawn = 0; drawn < height; drawn += textureHeight) {
            int part = Math.min(textureHeight, height - drawn);
            graphics.blit(CREATE_VALUE_SETTINGS, x, y + drawn, textureWidth, part,
                    u, v, textureWidth, part, 256, 256);
        }
    }

    /**
     * Draws a 2-pixel outline around the box with corners in any order; the right and bottom lines
     * include the far coordinate.
     */
    private static void outline(GuiGraphics graphics, int x0, int y0, int x1, int y1, int color) {
        int left = Math.min(x0, x1);
        int right = Math.max(x0, x1);
        int top = Math.min(y0, y1);
        int bottom = Math.max(y0, y1);
        graphics.fill(left, top, right + 1, top + 2, color);
        graphics.fill(left, bottom - 1, right + 1, bottom + 1, color);
        graphics.fill(left, top, left + 2, bottom + 1, color);
        graphics.fill(right - 1, top, right + 1, bottom + 1, color);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Typing into the name field must not reach the inventory key that closes the screen.
        if (keyCode != GLFW.GLFW_KEY_ESCAPE && getFocused() instanceof EditBox box && box.canConsumeInput()) {
            box.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Clicks inside the map either start a selection or start panning; all other clicks go to the
     * default widget handling.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The zoom buttons sit over the map, so they are tested first; otherwise a click on them
        // would start a pan.
        if (this.zoomOutButton != null && this.zoomOutButton.isMouseOver(mouseX, mouseY)
                || this.zoomInButton != null && this.zoomInButton.isMouseOver(mouseX, mouseY)) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        if (insideMap(mouseX, mouseY)) {
            // While armed, a left click puts both corners on the clicked block, giving a 1x1 area
            // until the drag moves the end.
            if (button == 0 && this.selecting) {
                this.startX = this.endX = screenToWorldX(mouseX);
                this.startZ = this.endZ = screenToWorldZ(mouseY);
                this.draggingSelection = true;
                this.status = Component.empty();
                return true;
            }
            // Left or right button pans; the start point is remembered for mouseDragged's deltas.
            if (button == 0 || button == 1) {
                this.panning = true;
                this.lastMouseX = mouseX;
                this.lastMouseY = mouseY;
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Moves the end corner during a selection drag, or pans the view by the mouse movement.
     */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.draggingSelection && button == 0) {
            // The cursor is clamped to the last inner pixel so the end corner stays within the
            // visible map.
            this.endX = screenToWorldX(Math.clamp(mouseX, mapInnerLeft(), mapInnerRight() - 1));
            this.endZ = screenToWorldZ(Math.clamp(mouseY, mapInnerTop(), mapInnerBottom() - 1));
            updateWidgetState();
            return true;
        }
        if (this.panning && (button == 0 || button == 1)) {
            // Subtracting makes the map follow the cursor: a 10-pixel drag right at 2 blocks per
            // pixel lowers centerX by 20.
            this.centerX -= (mouseX - this.lastMouseX) * blocksPerPixel();
            this.centerZ -= (mouseY - this.lastMouseY) * blocksPerPixel();
            this.mapTextureDirty = true;
            this.lastMouseX = mouseX;
            this.lastMouseY = mouseY;
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Releasing a selection drag also disarms selection, so each new area needs the select button
     * again.
     */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (this.draggingSelection && button == 0) {
            this.draggingSelection = false;
            this.selecting = false;
            updateWidgetState();
            return true;
        }
        if (this.panning && (button == 0 || button == 1)) {
            this.panning = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Scrolling over the map zooms around the cursor, scroll up zooming in; scrolling over the
     * column or row box changes that count by one.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount,
                                 double verticalAmount) {
        if (insideMap(mouseX, mouseY) && verticalAmount != 0D) {
            changeZoom(verticalAmount > 0D ? 1 : -1, mouseX, mouseY);
            return true;
        }
        // These boxes match the value frames drawn in drawControls: same X, Y and width max(30,
        // sideWidth - 57).
        if (verticalAmount != 0D && inside(columnsValueX(), columnsValueY(),
                Math.max(30, this.sideWidth - 57), 20, mouseX, mouseY)) {
            adjustColumns(verticalAmount > 0D ? 1 : -1);
            return true;
        }
        if (verticalAmount != 0D && inside(columnsValueX(), rowsValueY(),
                Math.max(30, this.sideWidth - 57), 20, mouseX, mouseY)) {
            adjustRows(verticalAmount > 0D ? 1 : -1);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Layout helpers mirror the offsets used by init and drawControls; changing one side needs the
     * same change on the other.
     */
    private int columnsValueX() {
        return sideX() + 7;
    }

    private int nameFieldY() {
        return this.topPos + 52;
    }

    private int columnsValueY() {
        return this.topPos + (this.compact ? 122 : 135);
    }

    private int rowsValueY() {
        return this.topPos + (this.compact ? 158 : 175);
    }

    /**
     * Half-open test: the right and bottom edges are outside the box.
     */
    private static boolean inside(int x, int y, int w, int h, double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * Moves one zoom step and shifts the centre so the world point under the anchor stays under
     * it. For example, with the anchor 100 pixels right of centre and centre 0, at 2 blocks per
     * pixel the point is 200; at 1 block per pixel it would be 100, so the centre moves by 100.
     */
    private void changeZoom(int direction, double anchorX, double anchorY) {
        int next = Math.clamp(this.zoomIndex + direction, 0, BLOCKS_PER_PIXEL.length - 1);
        if (next == this.zoomIndex) {
            return;
        }
        // The exact, unfloored coordinates keep repeated zooms from drifting.
        double beforeX = screenToWorldXExact(anchorX);
        double beforeZ = screenToWorldZExact(anchorY);
        this.zoomIndex = next;
        this.centerX += beforeX - screenToWorldXExact(anchorX);
        this.centerZ += beforeZ - screenToWorldZExact(anchorY);
        this.mapTextureDirty = true;
        updateWidgetState();
    }

    /**
     * Frees the map texture when the screen closes.
     */
    @Override
    public void removed() {
        releaseMapTexture();
        super.removed();
    }

    /**
     * Builds a throwaway definition from the draft each time, so hover labels follow unsaved
     * corners and grid counts; a null from resolve means the block is outside the grid.
     */
    private String gridLabel(int x, int z) {
        MapGridDefinition preview = MapGridDefinition.create(PREVIEW_ID, "", "", this.startX,
                this.startZ, this.endX, this.endZ, this.columns, this.rows);
        MapGridCoordinate coordinate = preview.resolve(x, z);
        return coordinate == null ? null : coordinate.label();
    }

    /**
     * The draft is valid when both inclusive sizes fit the menu's maximum width and depth.
     */
    private boolean selectionValid() {
        return selectionWidth() <= this.menu.maximumWidthBlocks()
                && selectionDepth() <= this.menu.maximumDepthBlocks();
    }

    /**
     * Inclusive size in long: startX 10 and endX 5 give 6 blocks.
     */
    private long selectionWidth() {
        return Math.abs((long) this.endX - this.startX) + 1L;
    }

    private long selectionDepth() {
        return Math.abs((long) this.endZ - this.startZ) + 1L;
    }

    private double blocksPerPixel() {
        return BLOCKS_PER_PIXEL[this.zoomIndex];
    }

    /**
     * Floors so negative fractions land on the right block: -0.5 becomes -1.
     */
    private int screenToWorldX(double sx) {
        return (int) Math.floor(screenToWorldXExact(sx));
    }

    private int screenToWorldZ(double sy) {
        return (int) Math.floor(screenToWorldZExact(sy));
    }

    /**
     * Screen to world: the inner map centre maps to centerX, and each pixel away adds
     * blocksPerPixel blocks.
     */
    private double screenToWorldXExact(double sx) {
        return this.centerX + (sx - (mapInnerLeft() + mapInnerWidth() / 2.0)) * blocksPerPixel();
    }

    private double screenToWorldZExact(double sy) {
        return this.centerZ + (sy - (mapInnerTop() + mapInnerHeight() / 2.0)) * blocksPerPixel();
    }

    /**
     * The inverse of screenToWorldXExact, rounded to the nearest pixel.
     */
    private int worldToScreenX(double worldX) {
        return (int) Math.round(mapInnerLeft() + mapInnerWidth() / 2.0
                + (worldX - this.centerX) / blocksPerPixel());
    }

    private int worldToScreenY(double worldZ) {
        return (int) Math.round(mapInnerTop() + mapInnerHeight() / 2.0
                + (worldZ - this.centerZ) / blocksPerPixel());
    }

    /**
     * The map pane starts at the window's left margin under the header; the sidebar begins GAP
     * pixels past its right edge.
     */
    private int mapLeft() {
        return this.leftPos + OUTER_MARGIN;
    }

    private int mapTop() {
        return this.topPos + HEADER_HEIGHT + 3;
    }

    private int mapWidth() {
        return this.imageWidth - this.sideWidth - OUTER_MARGIN * 2 - GAP;
    }

    private int mapHeight() {
        return this.imageHeight - HEADER_HEIGHT - 8;
    }

    private int mapRight() {
        return mapLeft() + mapWidth();
    }

    private int sideX() {
        return mapRight() + GAP;
    }

    /**
     * The inner area is inset 4 pixels inside the recess border; conversions and hit tests all use
     * it.
     */
    private int mapInnerLeft() {
        return mapLeft() + 4;
    }

    private int mapInnerTop() {
        return mapTop() + 4;
    }

    private int mapInnerWidth() {
        return mapWidth() - 8;
    }

    private int mapInnerHeight() {
        return mapHeight() - 8;
    }

    private int mapInnerRight() {
        return mapInnerLeft() + mapInnerWidth();
    }

    private int mapInnerBottom() {
        return mapInnerTop() + mapInnerHeight();
    }

    private int mapCenterScreenX() {
        return mapInnerLeft() + mapInnerWidth() / 2;
    }

    private int mapCenterScreenY() {
        return mapInnerTop() + mapInnerHeight() / 2;
    }

    /**
     * Half-open, like inside, so the last pixel drawn belongs to the map and the next one does
     * not.
     */
    private boolean insideMap(double x, double y) {
        return x >= mapInnerLeft() && x < mapInnerRight()
                && y >= mapInnerTop() && y < mapInnerBottom();
    }

    /**
     * An 18x18 button drawn from the widget sprite sheet with a text symbol on top; the screen
     * sets its green flag and active state.
     */
    private static final class CreateIconButton extends AbstractButton {
        private final String symbol;
        private final Runnable action;
        private boolean green;
        /**
         * A millisecond timestamp until which the pressed sprite is shown.
         */
        private long pressedUntil;

        private CreateIconButton(int x, int y, String symbol, Runnable action) {
            super(x, y, 18, 18, Component.literal(symbol));
            this.symbol = symbol;
            this.action = action;
        }

        /**
         * Shows the pressed look for 100 ms before running the action.
         */
        @Override
        public void onPress() {
            this.pressedUntil = Util.getMillis() + 100L;
            this.action.run();
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Sprite choice order: inactive wins, then the brief pressed state, then green, then
            // hover or focus, then normal.
            int u = !this.active ? 90 : Util.getMillis() < this.pressedUntil ? 36
                    : this.green ? 72 : isHoveredOrFocused() ? 18 : 0;
            graphics.blit(CREATE_WIDGETS, getX(), getY(), 18, 18, u, 0, 18, 18, 256, 256);
            int color = this.active ? LIGHT_TEXT : 0xFF8C877C;
            graphics.drawCenteredString(Minecraft.getInstance().font, this.symbol,
                    getX() + 9, getY() + 5, color);
        }

        /**
         * Narration uses the button's message, which is the symbol passed to the constructor.
         */
        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
