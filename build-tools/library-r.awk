# Writes one R.java per library package, as the Android Gradle plugin does for an app:
# only the symbols of that library's R.txt, each with the value aapt gave it in the app's R.txt.
# Usage: awk -v rdir=DIR [-v quiet=1] -f library-r.awk APP_R.txt pkg=P1 LIB1_R.txt pkg=P2 LIB2_R.txt ...
# Lines look like "int attr name 0x7f010000" or "int[] styleable Name { 0x7f010001, 0x7f010002 }".
FNR == 1 { file++ }
file == 1 {
  if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); value[$2 " " $3] = "int[]\t" v }
  else value[$2 " " $3] = "int\t" $4
  next
}
$2 != "" {
  key = $2 " " $3
  if (!(pkg in npk)) { npk[pkg] = 0; pkgs[++np] = pkg }
  if ((pkg SUBSEP key) in seen) next
  seen[pkg, key] = 1
  if (!((pkg SUBSEP $2) in ntype)) { ntype[pkg, $2] = 0; types[pkg, ++npk[pkg]] = $2 }
  syms[pkg, $2, ++ntype[pkg, $2]] = $3
}
END {
  for (i = 1; i <= np; i++) {
    p = pkgs[i]; out = p; gsub(/\./, "/", out); out = rdir "/" out "/R.java"
    print "/* Written by build-tools/library-r.awk from aapt's symbols. Do not edit. */" > out
    print "package " p ";\n\npublic final class R {\n    private R() {}" > out
    for (t = 1; t <= npk[p]; t++) {
      ty = types[p, t]
      print "    public static final class " ty " {\n        private " ty "() {}" > out
      for (s = 1; s <= ntype[p, ty]; s++) {
        name = syms[p, ty, s]
        if (!((ty " " name) in value)) { dropped++; continue }   # a resource of an older version
        split(value[ty " " name], jv, "\t")
        print "        public static final " jv[1] " " name " = " jv[2] ";" > out
      }
      print "    }" > out
    }
    print "}" > out
    close(out)
  }
  if (dropped && !quiet) print "[android-build] " np " library R classes; " dropped " symbols of older library versions left out"
}
