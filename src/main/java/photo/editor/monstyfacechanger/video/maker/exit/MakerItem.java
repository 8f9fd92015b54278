/*
 * Holds app listings for the grids as simple string beans plus two process-wide static lists.
 * Activity_Exit fills beans from parsed JSON and registers its list through setAllLinkData, while
 * setLinkData and getLinkData serve a separate front list.
 */
package photo.editor.monstyfacechanger.video.maker.exit;

import java.util.ArrayList;

/**
 *  @brief app entries shown in the exit and front grids
 */
public class MakerItem {

	/**
	 * One app entry: name, description, package name and icon URL.
	 */
	public static class AllLinkData {
		/**
		 * Static, so shared across the process; the setters replace the reference and keep the
		 * caller's list, so later changes by the caller show here.
		 */
		public static ArrayList<AllLinkData> front_link_data = new ArrayList<AllLinkData>();
		public static ArrayList<AllLinkData> Exit_link_data = new ArrayList<AllLinkData>();

		String AppName;
		String AppDescription;
		String PkgName;
		String AppIcon;

		/**
		 * All fields start as empty strings, so the getters return non-null until a setter is
		 * given null.
		 */
		public AllLinkData() {
			AppDescription = "";
			AppName = "";
			PkgName = "";
			AppIcon = "";
		}

		public String getAppDescription() {
			return this.AppDescription;
		}

		public String getAppIcon() {
			return this.AppIcon;
		}

		public String getAppName() {
			return this.AppName;
		}

		public String getPkgName() {
			return this.PkgName;
		}

		public void setAppDescription(String s) {
			this.AppDescription = s;
		}

		public void setAppIcon(String s) {
			this.AppIcon = s;
		}

		public void setAppName(String s) {
			this.AppName = s;
		}

		public void setPkgName(String s) {
			this.PkgName = s;
		}
		

		public static void setLinkData(final ArrayList<AllLinkData> front_gridview_link) {
			front_link_data = front_gridview_link;
		}
		
		public static ArrayList<AllLinkData> getLinkData() {
			return front_link_data;
		}
		
		public static void setAllLinkData(final ArrayList<AllLinkData> all_gridview_link) {
			Exit_link_data = all_gridview_link;
		}
		
		public static ArrayList<AllLinkData> getAllLinkData() {
			return Exit_link_data;
		}
		
	}
}
