package today.stickers;

/**
 * A sticker placed on the collage; CollageRenderer draws its view's image into the saved file.
 */
public class StickerItem {

	public ClgSingleFingerView stickerView;

	public StickerItem(ClgSingleFingerView stickerView) {
		this.stickerView = stickerView;
	}
}
