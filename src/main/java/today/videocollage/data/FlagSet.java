/*
 * Holds four independent boolean markers, one each for left, right, top and bottom, which change
 * only through their setters.
 */
package today.videocollage.data;

public class FlagSet
	{
		private boolean bottomShared;
		private boolean leftShared;
		private boolean rightShared;
		private boolean topShared;

		/**
		 * These explicit false assignments match Java's defaults, so a new instance reports no
		 * side as shared.
		 */
		public FlagSet()
		{
			bottomShared = false;
			leftShared = false;
			rightShared = false;
			topShared = false;
		}

		public void setLeftShared(boolean flag)
		{
			leftShared = flag;
		}

		public boolean isLeftShared()
		{
			return this.leftShared;
		}

		public void setRightShared(boolean flag)
		{
			rightShared = flag;
		}

		public boolean isRightShared()
		{
			return this.rightShared;
		}

		public void setTopShared(boolean flag)
		{
			topShared = flag;
		}

		public boolean isTopShared()
		{
			return this.topShared;
		}

		public void setBottomShared(boolean flag)
		{
			bottomShared = flag;
		}

		public boolean isBottomShared()
		{
			return this.bottomShared;
		}
	}
