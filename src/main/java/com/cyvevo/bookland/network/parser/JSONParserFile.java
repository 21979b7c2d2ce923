/*
 * Maps a file JSON object to FileModel; id, filename and format are required and the rest
 * optional, with the nested format parsed by JSONParserFileFormat.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.FileFormat;
import com.cyvevo.bookland.models.FileModel;
import com.cyvevo.bookland.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserFile extends BaseJSONParser<FileModel> {

	@Override
	protected FileModel createFromJson(JSONObject jsobj) throws JSONException {
		FileModel file = new FileModel();
		file.setId(jsobj.getLong("id"));
		file.setSize(jsobj.optLong("size"));
		file.setFileName(jsobj.getString("filename"));
		file.setCaption(jsobj.optString("caption"));
		String format = jsobj.getString("format");
		// An empty format string leaves the file format null, and JSONParserItemShort later drops
		// such files.
		if (!StringUtils.isEmptyOrNull(format)) {
			FileFormat fileFormat = new JSONParserFileFormat().getObject(format);
			file.setFileFormat(fileFormat);
		}
		// The null fallback stores null rather than an empty string when the key is absent.
		file.setDirectDownloadUrl(jsobj.optString("direct_download_url", null));
		file.setUrl(jsobj.optString("url", null));

		return file;
	}

}
