package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Talks to the online service at the address GameMidlet reads from the MIDlet's properties.
 */
public final class LicenseCheck {
	/**
	 * Sends the score; true when the service answers HTTP 200.
	 */
	public static boolean submitScore(int score) {
		return request("score?value=" + score);
	}

	/**
	 * Opens the service's address plus path; false on any failure or an answer other than 200.
	 */
	static boolean request(String path) {
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open(GameMidlet.address(path));
			return connection.getResponseCode() == HttpConnection.HTTP_OK;
		}
		catch (Exception e) {
			return false;
		}
		finally {
			try {
				if (connection != null) {
					connection.close();
				}
			}
			catch (Exception e) {
			}
		}
	}
}
