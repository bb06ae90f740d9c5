/*
 * Static helpers for cloud listing entries and slash-separated paths. They split a listing into
 * folder and non-folder entries using a case-insensitive "folder" type, replace the last path
 * component with a new name, cut a path back to its parent, and sort a path into a coarse category
 * by its extension. The path helpers split on '/' with StringTokenizer, so empty components from
 * doubled, leading or trailing slashes are dropped before the path is rebuilt or measured. The
 * category lookup parses the extension tables at the end of the class on every call and tries them
 * in a fixed order (image, audio, video, document), falling back to "file". No state is kept
 * between calls, so the methods can be called in any order.
 */
package com.lge.lgcloud.utils;

import com.lge.lgcloud.sdk.data.LGCListData;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class has no mutable fields. The four category tables are string
 * constants that are read only by parsing them into a new JSONObject when a lookup needs them.
 */
public class LGCloudCommonUtils {

  /**
   * Returns a new list of every entry whose type is not "folder" in any letter case, keeping the
   * input order. Because the literal is the receiver of equalsIgnoreCase, an entry with a null
   * type is kept here instead of throwing. A null list, or a null element, throws
   * NullPointerException. With getFolderList this splits a list of non-null entries into two
   * parts: each entry lands in exactly one of the two results.
   */
  public static List<LGCListData> getFileList(final List<LGCListData> aAllList) {
    List<LGCListData> folderList = null;
    final int allListSize = aAllList.size();
    // The capacity is the whole input size because, when no entry is a folder, every entry is
    // copied.
    folderList = new ArrayList<LGCListData>(allListSize);
    LGCListData listData = null;
    // The loop calls get(i) once per element. That takes constant time on an ArrayList but linear
    // time on a linked list, so large linked inputs cost quadratic time.
    for (int i = 0; i < allListSize; i++) {
      listData = aAllList.get(i);
      // "Folder", "FOLDER" and "folder" are all left out. Any other type string, including an
      // empty string or null, is added.
      if (!"folder".equalsIgnoreCase(listData.getType())) {
        folderList.add(listData);
      }
    }
    return folderList;
  }

  /**
   * Same scan as getFileList with the test reversed: keeps only entries whose type equals "folder"
   * ignoring case, in input order. Entries with a null type are never matched here, so they show
   * up only in the getFileList result. An empty input, or one with no folders, gives an empty
   * list, never null.
   */
  public static List<LGCListData> getFolderList(final List<LGCListData> aAllList) {
    List<LGCListData> folderList = null;
    final int allListSize = aAllList.size();
    folderList = new ArrayList<LGCListData>(allListSize);
    LGCListData listData = null;
    for (int i = 0; i < allListSize; i++) {
      listData = aAllList.get(i);
      // For example, types "Folder", "file" and null give a result holding just the first entry.
      if ("folder".equalsIgnoreCase(listData.getType())) {
        folderList.add(listData);
      }
    }
    return folderList;
  }

  /**
   * Rebuilds aOldPath with its last '/'-separated component replaced by aNewFileName, keeping
   * every earlier component in order. Each kept component gets a leading '/', so the result starts
   * with a slash even when aOldPath did not, and runs of slashes shrink to one. For a file, the
   * text returned by LGCListUtils.getExtension for the old path is appended straight after the new
   * name. For a folder, a single trailing '/' is appended instead.
   */
  public static String replaceName(final String aOldPath, final String aNewFileName, final boolean isFolder) {
    StringTokenizer tokenizer = new StringTokenizer(aOldPath, "/");
    final StringBuilder newNameBuilder = new StringBuilder();
    // Each pass writes a separator first and then one token. The hasMoreTokens check after
    // nextToken tells the final token apart from the others, and only the final token is swapped
    // for the new name.
    while (tokenizer.hasMoreTokens()) {
      newNameBuilder.append("/");
      final String tmp = tokenizer.nextToken();
      if (tokenizer.hasMoreTokens()) {
        newNameBuilder.append(tmp);
      } else {
        newNameBuilder.append(aNewFileName);
      }
    }
    // The new name is written as given and the extension follows with no separator added here. So
    // aNewFileName should be the bare name; if it already ends with that extension, the extension
    // appears twice.
    if (isFolder == false) {
      final String extension = LGCListUtils.getExtension(aOldPath, isFolder);
      newNameBuilder.append(extension);
    } else {
      // Folder example: "/docs/old/" renamed to "new" gives tokens "docs" and "old", which build
      // "/docs/new", and the appended slash makes "/docs/new/". When aOldPath has no components,
      // such as "" or "/", the loop writes nothing and the folder result is just "/".
      newNameBuilder.append("/");
    }

    return newNameBuilder.toString();
  }

  /**
   * Returns aSource up to, but not including, its last '/'-separated component. The separator
   * before that component is kept, and anything after it is dropped, including trailing slashes.
   * Examples: "/a/b/c.txt" has last token "c.txt" at index 5, giving "/a/b/"; "/a/b/" has last
   * token "b" at index 3, giving "/a/"; a bare "c" gives "".
   */
  public static String getParentPath(final String aSource) {
    StringTokenizer tokenizer = new StringTokenizer(aSource, "/");
    String tmp = null;
    // Only the final token is needed, so earlier tokens are overwritten as the loop goes.
    while (tokenizer.hasMoreTokens()) {
      tmp = tokenizer.nextToken();
    }
    // lastIndexOf finds where the final token starts. Only separators follow that token and a
    // token never contains '/', so no later match can exist. If aSource is empty or only slashes,
    // tmp stays null and lastIndexOf(null) throws NullPointerException.
    return aSource.substring(0, aSource.lastIndexOf(tmp));
  }

  /**
   * Maps a path to "image", "audio", "video", "document" or "file" using the lowercased extension
   * from FileUtils.getFileExtension. Each call parses up to four table strings into new JSONObject
   * instances, one per table tried; tables after the first match are not parsed. If a parse throws
   * JSONException, the stack trace is printed and null is returned. So callers can receive null as
   * well as the five category names.
   */
  public static String getListTypeFromPath(final String aPath) {
    String fileType = null;
    String fileExtension = FileUtils.getFileExtension(aPath);
    try {
      // Lowercasing makes "PHOTO.JPG" match the "jpg" key. A null extension would throw
      // NullPointerException here, and only JSONException is caught below.
      fileExtension = fileExtension.toLowerCase();
      // isNull is true for a missing key, so "== false" means the extension is a key in the table.
      // The MIME string stored under the key is never read here. org.json's lenient parser accepts
      // the single-quoted names and values these tables use.
      if (new JSONObject(IMAGE_FORMAT).isNull(fileExtension) == false) {
        fileType = "image";
      } else if (new JSONObject(AUDIO_FORMAT).isNull(fileExtension) == false) {
        fileType = "audio";
      } else if (new JSONObject(VIDEO_FORMAT).isNull(fileExtension) == false) {
        fileType = "video";
      } else if (new JSONObject(DOCUMENT_FORMAT).isNull(fileExtension) == false) {
        fileType = "document";
      } else {
        // An extension missing from all four tables falls back to "file". For example,
        // "archive.zip" matches none of them and returns "file".
        fileType = "file";
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return fileType;
  }

  @SuppressWarnings({ "unused" })
  private static final String FILE_FORMAT = "{ 'ez': 'application/andrew-inset',"
      + "    'anx': 'application/annodex',"
      + "    'lin': 'application/bbolin',"
      + "    'cap': 'application/cap',"
      + "    'pcap': 'application/cap',"
      + "    'cu': 'application/cu-seeme',"
      + "    'tsp': 'application/dsptype',"
      + "    'es': 'application/ecmascript',"
      + "    'spl': 'application/futuresplash',"
      + "    'hta': 'application/hta',"
      + "    'jar': 'application/java-archive',"
      + "    'ser': 'application/java-serialized-object',"
      + "    'class': 'application/java-vm',"
      + "    'js': 'application/javascript',"
      + "    'm3g': 'application/m3g',"
      + "    'hqx': 'application/mac-binhex40',"
      + "    'cpt': 'application/mac-compactpro',"
      + "    'nb': 'application/mathematica',"
      + "    'nbp': 'application/mathematica',"
      + "    'mxf': 'application/mxf',"
      + "    'bin': 'application/octet-stream',"
      + "    'oda': 'application/oda',"
      + "    'ogx': 'application/ogg',"
      + "    'key': 'application/pgp-keys',"
      + "    'pgp': 'application/pgp-signature',"
      + "    'prf': 'application/pics-rules',"
      + "    'rar': 'application/rar',"
      + "    'smi': 'application/smil',"
      + "    'smil': 'application/smil',"
      + "    'zip': 'application/zip',"
      + "    'apk': 'application/vnd.android.package-archive',"
      + "    'cdy': 'application/vnd.cinderella',"
      + "    'kmz': 'application/vnd.google-earth.kmz',"
      + "    'cod': 'application/vnd.rim.cod',"
      + "    'mmf': 'application/vnd.smaf',"
      + "    'sdc': 'application/vnd.stardivision.calc',"
      + "    'sds': 'application/vnd.stardivision.chart',"
      + "    'sda': 'application/vnd.stardivision.draw',"
      + "    'sdd': 'application/vnd.stardivision.impress',"
      + "    'sdf': 'application/vnd.stardivision.math',"
      + "    'sdw': 'application/vnd.stardivision.writer',"
      + "    'sgl': 'application/vnd.stardivision.writer-global',"
      + "    'sxc': 'application/vnd.sun.xml.calc',"
      + "    'stc': 'application/vnd.sun.xml.calc.template',"
      + "    'sxd': 'application/vnd.sun.xml.draw',"
      + "    'std': 'application/vnd.sun.xml.draw.template',"
      + "    'sxi': 'application/vnd.sun.xml.impress',"
      + "    'sti': 'application/vnd.sun.xml.impress.template',"
      + "    'sxm': 'application/vnd.sun.xml.math',"
      + "    'sxw': 'application/vnd.sun.xml.writer',"
      + "    'sxg': 'application/vnd.sun.xml.writer.global',"
      + "    'stw': 'application/vnd.sun.xml.writer.template',"
      + "    'sis': 'application/vnd.symbian.install',"
      + "    'vsd': 'application/vnd.visio',"
      + "    'wbxml': 'application/vnd.wap.wbxml',"
      + "    'wmlc': 'application/vnd.wap.wmlc',"
      + "    'wmlsc': 'application/vnd.wap.wmlscriptc',"
      + "    'wpd': 'application/vnd.wordperfect',"
      + "    'wp5': 'application/vnd.wordperfect5.1',"
      + "    'wk': 'application/x-123',"
      + "    '7z': 'application/x-7z-compressed',"
      + "    'abw': 'application/x-abiword',"
      + "    'dmg': 'application/x-apple-diskimage',"
      + "    'bcpio': 'application/x-bcpio',"
      + "    'torrent': 'application/x-bittorrent',"
      + "    'cab': 'application/x-cab',"
      + "    'cbr': 'application/x-cbr',"
      + "    'cbz': 'application/x-cbz',"
      + "    'cdf': 'application/x-cdf',"
      + "    'cda': 'application/x-cdf',"
      + "    'vcd': 'application/x-cdlink',"
      + "    'pgn': 'application/x-chess-pgn',"
      + "    'cpio': 'application/x-cpio',"
      + "    'csh': 'application/x-csh',"
      + "    'deb': 'application/x-debian-package',"
      + "    'udeb': 'application/x-debian-package',"
      + "    'dcr': 'application/x-director',"
      + "    'dir': 'application/x-director',"
      + "    'dxr': 'application/x-director',"
      + "    'dms': 'application/x-dms',"
      + "    'wad': 'application/x-doom',"
      + "    'dvi': 'application/x-dvi',"
      + "    'rhtml': 'application/x-httpd-eruby',"
      + "    'mm': 'application/x-freemind',"
      + "    'spl': 'application/x-futuresplash',"
      + "    'gnumeric': 'application/x-gnumeric',"
      + "    'sgf': 'application/x-go-sgf',"
      + "    'gcf': 'application/x-graphing-calculator',"
      + "    'gtar': 'application/x-gtar',"
      + "    'tgz': 'application/x-gtar',"
      + "    'taz': 'application/x-gtar',"
      + "    'hdf': 'application/x-hdf',"
      + "    'phtml': 'application/x-httpd-php',"
      + "    'pht': 'application/x-httpd-php',"
      + "    'php': 'application/x-httpd-php',"
      + "    'phps': 'application/x-httpd-php-source',"
      + "    'php3': 'application/x-httpd-php3',"
      + "    'php3p': 'application/x-httpd-php3-preprocessed',"
      + "    'php4': 'application/x-httpd-php4',"
      + "    'php5': 'application/x-httpd-php5',"
      + "    'ica': 'application/x-ica',"
      + "    'info': 'application/x-info',"
      + "    'ins': 'application/x-internet-signup',"
      + "    'isp': 'application/x-internet-signup',"
      + "    'iii': 'application/x-iphone',"
      + "    'iso': 'application/x-iso9660-image',"
      + "    'jam': 'application/x-jam',"
      + "    'jnlp': 'application/x-java-jnlp-file',"
      + "    'jmz': 'application/x-jmol',"
      + "    'chrt': 'application/x-kchart',"
      + "    'kil': 'application/x-killustrator',"
      + "    'skp': 'application/x-koan',"
      + "    'skd': 'application/x-koan',"
      + "    'skt': 'application/x-koan',"
      + "    'skm': 'application/x-koan',"
      + "    'kpr': 'application/x-kpresenter',"
      + "    'kpt': 'application/x-kpresenter',"
      + "    'ksp': 'application/x-kspread',"
      + "    'kwd': 'application/x-kword',"
      + "    'kwt': 'application/x-kword',"
      + "    'latex': 'application/x-latex',"
      + "    'lha': 'application/x-lha',"
      + "    'lyx': 'application/x-lyx',"
      + "    'lzh': 'application/x-lzh',"
      + "    'lzx': 'application/x-lzx',"
      + "    'frm': 'application/x-maker',"
      + "    'maker': 'application/x-maker',"
      + "    'frame': 'application/x-maker',"
      + "    'fm': 'application/x-maker',"
      + "    'fb': 'application/x-maker',"
      + "    'book': 'application/x-maker',"
      + "    'fbdoc': 'application/x-maker',"
      + "    'mif': 'application/x-mif',"
      + "    'wmd': 'application/x-ms-wmd',"
      + "    'wmz': 'application/x-ms-wmz',"
      + "    'com': 'application/x-msdos-program',"
      + "    'exe': 'application/x-msdos-program',"
      + "    'bat': 'application/x-msdos-program',"
      + "    'dll': 'application/x-msdos-program',"
      + "    'msi': 'application/x-msi',"
      + "    'nc': 'application/x-netcdf',"
      + "    'pac': 'application/x-ns-proxy-autoconfig',"
      + "    'dat': 'application/x-ns-proxy-autoconfig',"
      + "    'nwc': 'application/x-nwc',"
      + "    'o': 'application/x-object',"
      + "    'oza': 'application/x-oz-application',"
      + "    'p7r': 'application/x-pkcs7-certreqresp',"
      + "    'crl': 'application/x-pkcs7-crl',"
      + "    'pyc': 'application/x-python-code',"
      + "    'pyo': 'application/x-python-code',"
      + "    'qgs': 'application/x-qgis',"
      + "    'shp': 'application/x-qgis',"
      + "    'shx': 'application/x-qgis',"
      + "    'qtl': 'application/x-quicktimeplayer',"
      + "    'rpm': 'application/x-redhat-package-manager',"
      + "    'rb': 'application/x-ruby',"
      + "    'sh': 'application/x-sh',"
      + "    'shar': 'application/x-shar',"
      + "    'swf': 'application/x-shockwave-flash',"
      + "    'swfl': 'application/x-shockwave-flash',"
      + "    'scr': 'application/x-silverlight',"
      + "    'sit': 'application/x-stuffit',"
      + "    'sitx': 'application/x-stuffit',"
      + "    'sv4cpio': 'application/x-sv4cpio',"
      + "    'sv4crc': 'application/x-sv4crc',"
      + "    'tar': 'application/x-tar',"
      + "    'tcl': 'application/x-tcl',"
      + "    'gf': 'application/x-tex-gf',"
      + "    'pk': 'application/x-tex-pk',"
      + "    'texinfo': 'application/x-texinfo',"
      + "    'texi': 'application/x-texinfo',"
      + "    't': 'application/x-troff',"
      + "    'tr': 'application/x-troff',"
      + "    'roff': 'application/x-troff',"
      + "    'man': 'application/x-troff-man',"
      + "    'me': 'application/x-troff-me',"
      + "    'ms': 'application/x-troff-ms',"
      + "    'ustar': 'application/x-ustar',"
      + "    'src': 'application/x-wais-source',"
      + "    'wz': 'application/x-wingz',"
      + "    'crt': 'application/x-x509-ca-cert',"
      + "    'xcf': 'application/x-xcf',"
      + "    'fig': 'application/x-xfig',"
      + "    'xpi': 'application/x-xpinstall',"
      + "    'alc': 'chemical/x-alchemy',"
      + "    'cac': 'chemical/x-cache',"
      + "    'cache': 'chemical/x-cache',"
      + "    'csf': 'chemical/x-cache-csf',"
      + "    'cbin': 'chemical/x-cactvs-binary',"
      + "    'cascii': 'chemical/x-cactvs-binary',"
      + "    'ctab': 'chemical/x-cactvs-binary',"
      + "    'cdx': 'chemical/x-cdx',"
      + "    'cer': 'chemical/x-cerius',"
      + "    'c3d': 'chemical/x-chem3d',"
      + "    'chm': 'chemical/x-chemdraw',"
      + "    'cif': 'chemical/x-cif',"
      + "    'cmdf': 'chemical/x-cmdf',"
      + "    'cml': 'chemical/x-cml',"
      + "    'cpa': 'chemical/x-compass',"
      + "    'bsd': 'chemical/x-crossfire',"
      + "    'csml': 'chemical/x-csml',"
      + "    'csm': 'chemical/x-csml',"
      + "    'ctx': 'chemical/x-ctx',"
      + "    'cxf': 'chemical/x-cxf',"
      + "    'cef': 'chemical/x-cxf',"
      + "    'emb': 'chemical/x-embl-dl-nucleotide',"
      + "    'embl': 'chemical/x-embl-dl-nucleotide',"
      + "    'spc': 'chemical/x-galactic-spc',"
      + "    'inp': 'chemical/x-gamess-input',"
      + "    'gam': 'chemical/x-gamess-input',"
      + "    'gamin': 'chemical/x-gamess-input',"
      + "    'fch': 'chemical/x-gaussian-checkpoint',"
      + "    'fchk': 'chemical/x-gaussian-checkpoint',"
      + "    'cub': 'chemical/x-gaussian-cube',"
      + "    'gau': 'chemical/x-gaussian-input',"
      + "    'gjc': 'chemical/x-gaussian-input',"
      + "    'gjf': 'chemical/x-gaussian-input',"
      + "    'gal': 'chemical/x-gaussian-log',"
      + "    'gcg': 'chemical/x-gcg8-sequence',"
      + "    'gen': 'chemical/x-genbank',"
      + "    'hin': 'chemical/x-hin',"
      + "    'istr': 'chemical/x-isostar',"
      + "    'ist': 'chemical/x-isostar',"
      + "    'jdx': 'chemical/x-jcamp-dx',"
      + "    'dx': 'chemical/x-jcamp-dx',"
      + "    'kin': 'chemical/x-kinemage',"
      + "    'mcm': 'chemical/x-macmolecule',"
      + "    'mmd': 'chemical/x-macromodel-input',"
      + "    'mmod': 'chemical/x-macromodel-input',"
      + "    'mol': 'chemical/x-mdl-molfile',"
      + "    'rd': 'chemical/x-mdl-rdfile',"
      + "    'rxn': 'chemical/x-mdl-rxnfile',"
      + "    'sd': 'chemical/x-mdl-sdfile',"
      + "    'sdf': 'chemical/x-mdl-sdfile',"
      + "    'tgf': 'chemical/x-mdl-tgf',"
      + "    'mcif': 'chemical/x-mmcif',"
      + "    'mol2': 'chemical/x-mol2',"
      + "    'b': 'chemical/x-molconn-Z',"
      + "    'gpt': 'chemical/x-mopac-graph',"
      + "    'mop': 'chemical/x-mopac-input',"
      + "    'mopcrt': 'chemical/x-mopac-input',"
      + "    'mpc': 'chemical/x-mopac-input',"
      + "    'zmt': 'chemical/x-mopac-input',"
      + "    'moo': 'chemical/x-mopac-out',"
      + "    'mvb': 'chemical/x-mopac-vib',"
      + "    'asn': 'chemical/x-ncbi-asn1',"
      + "    'prt': 'chemical/x-ncbi-asn1-ascii',"
      + "    'ent': 'chemical/x-ncbi-asn1-ascii',"
      + "    'val': 'chemical/x-ncbi-asn1-binary',"
      + "    'aso': 'chemical/x-ncbi-asn1-binary',"
      + "    'asn': 'chemical/x-ncbi-asn1-spec',"
      + "    'pdb': 'chemical/x-pdb',"
      + "    'ent': 'chemical/x-pdb',"
      + "    'ros': 'chemical/x-rosdal',"
      + "    'sw': 'chemical/x-swissprot',"
      + "    'vms': 'chemical/x-vamas-iso14976',"
      + "    'vmd': 'chemical/x-vmd',"
      + "    'xtel': 'chemical/x-xtel',"
      + "    'xyz': 'chemical/x-xyz',"
      + "    'eml': 'message/rfc822',"
      + "    'igs': 'model/iges',"
      + "    'iges': 'model/iges',"
      + "    'msh': 'model/mesh',"
      + "    'mesh': 'model/mesh',"
      + "    'silo': 'model/mesh',"
      + "    'wrl': 'model/vrml',"
      + "    'vrml': 'model/vrml',"
      + "    'manifest': 'text/cache-manifest',"
      + "    'ics': 'text/calendar',"
      + "    'icz': 'text/calendar',"
      + "    'css': 'text/css',"
      + "    'csv': 'text/csv',"
      + "    '323': 'text/h323', "
      + "    'uls': 'text/iuls',"
      + "    'mml': 'text/mathml',"
      + "    'asc': 'text/plain', "
      + "    'pot': 'text/plain',"
      + "    'brf': 'text/plain',"
      + "    'rtx': 'text/richtext',"
      + "    'sct': 'text/scriptlet',"
      + "    'wsc': 'text/scriptlet',"
      + "    'tm': 'text/texmacs',"
      + "    'ts': 'text/texmacs',"
      + "    'tsv': 'text/tab-separated-values',"
      + "    'jad': 'text/vnd.sun.j2me.app-descriptor',"
      + "    'wml': 'text/vnd.wap.wml',"
      + "    'wmls': 'text/vnd.wap.wmlscript',"
      + "    'bib': 'text/x-bibtex',"
      + "    'boo': 'text/x-boo',"
      + "    'h': 'text/x-chdr',"
      + "    'htc': 'text/x-component',"
      + "    'csh': 'text/x-csh',"
      + "    'c': 'text/x-csrc',"
      + "    'd': 'text/x-dsrc',"
      + "    'diff': 'text/x-diff',"
      + "    'patch': 'text/x-diff',"
      + "    'hs': 'text/x-haskell',"
      + "    'java': 'text/x-java',"
      + "    'lhs': 'text/x-literate-haskell',"
      + "    'moc': 'text/x-moc',"
      + "    'p': 'text/x-pascal',"
      + "    'pas': 'text/x-pascal',"
      + "    'gcd': 'text/x-pcs-gcd',"
      + "    'pl': 'text/x-perl',"
      + "    'pm': 'text/x-perl',"
      + "    'py': 'text/x-python',"
      + "    'scala': 'text/x-scala',"
      + "    'etx': 'text/x-setext',"
      + "    'sh': 'text/x-sh',"
      + "    'tcl': 'text/x-tcl',"
      + "    'tk': 'text/x-tcl',"
      + "    'tex': 'text/x-tex',"
      + "    'ltx': 'text/x-tex',"
      + "    'sty': 'text/x-tex',"
      + "    'cls': 'text/x-tex',"
      + "    'vcs': 'text/x-vcalendar',"
      + "    'vcf': 'text/x-vcard',"
      + "    'ice': 'x-conference/x-cooltalk',"
      + "    'sisx': 'x-epoc/x-sisx-app',"
      + "    'vrm': 'x-world/x-vrml',"
      + "    'vrml': 'x-world/x-vrml',"
      + "    'wrl': 'x-world/x-vrml' }";
  /**
   * Image extensions, tried first, so an extension found here is reported as "image" even if a
   * later table also has it. Keys are lowercase to match the lowercased lookup. For example,
   * "IMG.JPEG" becomes "jpeg" and returns "image". The MIME values are carried in the string but
   * only the keys matter to getListTypeFromPath.
   */
  private static final String IMAGE_FORMAT = "{ 'gif': 'image/gif',"
      + "    'ief': 'image/ief',"
      + "    'jpeg': 'image/jpeg',"
      + "    'jpg': 'image/jpeg',"
      + "    'jpe': 'image/jpeg',"
      + "    'pcx': 'image/pcx',"
      + "    'png': 'image/png',"
      + "    'tiff': 'image/tiff',"
      + "    'tif': 'image/tiff',"
      + "    'wbmp': 'image/vnd.wap.wbmp',"
      + "    'cr2': 'image/x-canon-cr2',"
      + "    'crw': 'image/x-canon-crw',"
      + "    'ras': 'image/x-cmu-raster',"
      + "    'cdr': 'image/x-coreldraw',"
      + "    'pat': 'image/x-coreldrawpattern',"
      + "    'cdt': 'image/x-coreldrawtemplate',"
      + "    'cpt': 'image/x-corelphotopaint',"
      + "    'erf': 'image/x-epson-erf',"
      + "    'ico': 'image/x-icon',"
      + "    'art': 'image/x-jg',"
      + "    'jng': 'image/x-jng',"
      + "    'bmp': 'image/x-ms-bmp',"

      + "    'nef': 'image/x-nikon-nef',"
      + "    'orf': 'image/x-olympus-orf',"
      + "    'psd': 'image/x-photoshop',"
      + "    'pnm': 'image/x-portable-anymap',"
      + "    'pbm': 'image/x-portable-bitmap',"
      + "    'pgm': 'image/x-portable-graymap',"
      + "    'ppm': 'image/x-portable-pixmap',"
      + "    'rgb': 'image/x-rgb',"
      + "    'xbm': 'image/x-xbitmap',"
      + "    'xpm': 'image/x-xpixmap',"
      + "    'xwd': 'image/x-xwindowdump'" + "    }";
  /**
   * Audio extensions, tried only after the image table has no match. For example, "song.mp3" and
   * "voice.m4a" both return "audio". As with the other tables, only whether a key is present
   * affects the result.
   */
  private static final String AUDIO_FORMAT = "{ 'amr': 'audio/amr',"
      + "    'awb': 'audio/amr-wb',"
      + "    'amr': 'audio/amr',"
      + "    'awb': 'audio/amr-wb',"
      + "    'axa': 'audio/annodex',"
      + "    'au': 'audio/basic',"
      + "    'snd': 'audio/basic',"
      + "    'flac': 'audio/flac',"
      + "    'mid': 'audio/midi',"
      + "    'midi': 'audio/midi',"
      + "    'kar': 'audio/midi',"
      + "    'mpga': 'audio/mpeg',"
      + "    'mpega': 'audio/mpeg',"
      + "    'mp2': 'audio/mpeg',"
      + "    'mp3': 'audio/mpeg',"
      + "    'm4a': 'audio/mpeg',"
      + "    'm3u': 'audio/mpegurl',"
      + "    'oga': 'audio/ogg',"
      + "    'ogg': 'audio/ogg',"
      + "    'spx': 'audio/ogg',"
      + "    'sid': 'audio/prs.sid',"
      + "    'aif': 'audio/x-aiff',"
      + "    'aiff': 'audio/x-aiff',"
      + "    'aifc': 'audio/x-aiff',"
      + "    'gsm': 'audio/x-gsm',"
      + "    'm3u': 'audio/x-mpegurl',"
      + "    'wma': 'audio/x-ms-wma',"
      + "    'wax': 'audio/x-ms-wax',"
      + "    'ra': 'audio/x-pn-realaudio',"
      + "    'rm': 'audio/x-pn-realaudio',"
      + "    'ram': 'audio/x-pn-realaudio',"
      + "    'ra': 'audio/x-realaudio',"
      + "    'pls': 'audio/x-scpls',"
      + "    'sd2': 'audio/x-sd2',"
      + "    'wav': 'audio/x-wav'" + "    }";
  /**
   * Video extensions, tried third, after image and audio. For example, "clip.mp4" and "movie.mkv"
   * return "video". Keys such as "3gp" that start with a digit are valid here because the names
   * are quoted.
   */
  private static final String VIDEO_FORMAT = "{ '3gp': 'video/3gpp',"
      + "    '3gpp': 'video/3gpp',"
      + "    'axv': 'video/annodex',"
      + "    'dl': 'video/dl',"
      + "    'dif': 'video/dv',"
      + "    'dv': 'video/dv',"
      + "    'fli': 'video/fli',"
      + "    'gl': 'video/gl',"
      + "    'mpeg': 'video/mpeg',"
      + "    'mpg': 'video/mpeg',"
      + "    'mpe': 'video/mpeg',"
      + "    'mp4': 'video/mp4',"
      + "    'qt': 'video/quicktime',"
      + "    'mov': 'video/quicktime',"
      + "    'ogv': 'video/ogg',"
      + "    'mxu': 'video/vnd.mpegurl',"
      + "    'flv': 'video/x-flv',"
      + "    'lsf': 'video/x-la-asf',"
      + "    'lsx': 'video/x-la-asf',"
      + "    'mng': 'video/x-mng',"
      + "    'asf': 'video/x-ms-asf',"
      + "    'wm': 'video/x-ms-wm',"
      + "    'wmv': 'video/x-ms-wmv',"
      + "    'wmx': 'video/x-ms-wmx',"
      + "    'wvx': 'video/x-ms-wvx',"
      + "    'avi': 'video/x-msvideo',"
      + "    'movie': 'video/x-sgi-movie',"
      + "    'mpv': 'video/x-matroska',"
      + "    'mkv': 'video/x-matroska'" + "    }";
  /**
   * Document extensions, tried last before the "file" fallback. They cover office formats, plain
   * text and HTML, XML, PDF, DjVu and PostScript. Because this table comes after the image, audio
   * and video tables, an extension that also appears in one of those would never reach it. For
   * example, "report.pdf" and "notes.docx" return "document".
   */
  private static final String DOCUMENT_FORMAT = "{ 'mdb': 'application/msaccess',"
      + "    'doc': 'application/msword',"
      + "    'docm': 'application/msword',"
      + "    'dot': 'application/msword',"

      + "    'xls': 'application/vnd.ms-excel',"
      + "    'xlb': 'application/vnd.ms-excel',"
      + "    'xlt': 'application/vnd.ms-excel',"

      + "    'cat': 'application/vnd.ms-pki.seccat',"
      + "    'stl': 'application/vnd.ms-pki.stl',"

      + "    'ppt': 'application/vnd.ms-powerpoint',"
      + "    'pps': 'application/vnd.ms-powerpoint',"

      + "    'odc': 'application/vnd.oasis.opendocument.chart',"
      + "    'odb': 'application/vnd.oasis.opendocument.database',"
      + "    'odf': 'application/vnd.oasis.opendocument.formula',"
      + "    'odg': 'application/vnd.oasis.opendocument.graphics',"
      + "    'otg': 'application/vnd.oasis.opendocument.graphics-template',"
      + "    'odi': 'application/vnd.oasis.opendocument.image',"
      + "    'odp': 'application/vnd.oasis.opendocument.presentation',"
      + "    'otp': 'application/vnd.oasis.opendocument.presentation-template',"
      + "    'ods': 'application/vnd.oasis.opendocument.spreadsheet',"
      + "    'ots': 'application/vnd.oasis.opendocument.spreadsheet-template',"
      + "    'odt': 'application/vnd.oasis.opendocument.text',"
      + "    'odm': 'application/vnd.oasis.opendocument.text-master',"
      + "    'ott': 'application/vnd.oasis.opendocument.text-template',"
      + "    'oth': 'application/vnd.oasis.opendocument.text-web',"

      + "    'xlsx': 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet',"
      + "    'xltx': 'application/vnd.openxmlformats-officedocument.spreadsheetml.template',"
      + "    'pptx': 'application/vnd.openxmlformats-officedocument.presentationml.presentation',"
      + "    'ppsx': 'application/vnd.openxmlformats-officedocument.presentationml.slideshow',"
      + "    'potx': 'application/vnd.openxmlformats-officedocument.presentationml.template',"
      + "    'docx': 'application/vnd.openxmlformats-officedocument.wordprocessingml.document',"
      + "    'dotx': 'application/vnd.openxmlformats-officedocument.wordprocessingml.template',"
      + "    'dotm': 'application/vnd.openxmlformats-officedocument.wordprocessingml.template',"

      + "    'rtf': 'application/rtf',"
      + "    'txt': 'text/plain',"
      + "    'text': 'text/plain',"
      + "    'html': 'text/html',"
      + "    'htm': 'text/html',"
      + "    'shtml': 'text/html',"

      + "    'xml': 'application/xml',"
      + "    'xsl': 'application/xml',"
      + "    'xsd': 'application/xml',"
      + "    'xlt': 'application/xml',"
      + "    'xlst': 'application/xml',"
      + "    'xslt': 'application/xml',"
      + "    'xltm': 'application/xml',"
      + "    'xlsx': 'application/xml',"

      + "    'key': 'application/octet-stream',"
      + "    'numbers': 'application/octet-stream',"
      + "    'pages': 'application/octet-stream',"

      + "    'pdf': 'application/pdf',"
      + "    'djvu': 'application/vnd.djvu',"
      + "    'djv': 'application/vnd.djvu',"
      + "    'ps': 'application/postscript',"
      + "    'ai': 'application/postscript',"
      + "    'eps': 'application/postscript',"
      + "    'epsi': 'application/postscript',"
      + "    'epsf': 'application/postscript',"
      + "    'eps2': 'application/postscript',"
      + "    'eps3': 'application/postscript'" + "    }";
}
