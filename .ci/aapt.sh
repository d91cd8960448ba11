#!/usr/bin/env bash
# Build step run by Maven (antrun): unpacks the AARs that the dependency plugin copied into
# target/aars, puts their classes and Glide's (moved to AndroidX by the pom) into target/classes,
# compiles the app's and the libraries' resources with aapt into target/resources.ap_ and R
# classes, and makes the stand-in backend's self-signed certificate.
set -euo pipefail
cd target
rm -rf aar ids generated-sources/r && mkdir -p aar ids/values classes generated-sources/r
res=() pkgs=()
for f in aars/*.aar; do
  n=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$n"
  for j in "$n"/classes.jar "$n"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d classes -x 'META-INF/*'
  done
  if [ -d "$n/res" ]; then
    # aapt v1 reads neither <id name=""/> in values nor format= on android: attrs
    find "$n/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    res+=(-S "$n/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$n/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
unzip -qo jars/glide-androidx.jar -d classes -x 'META-INF/*'
# forward @id/ references between libraries
{ echo '<resources>'
  cat aar/*/R.txt | awk '$1 == "int" && $2 == "id" {print "<item type=\"id\" name=\"" $3 "\"/>"}' | sort -u
  echo '</resources>'; } > ids/values/ids.xml
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res -S ids "${res[@]}" \
  -J generated-sources/r --extra-packages "$extra" -F resources.ap_
# certificate of the stand-in backend (stubs/backend), trusted by the test JVM
rm -f stub.p12
hosts=$(awk '$1 ~ /^127/ {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' ../stubs/hosts)
keytool -genkeypair -keystore stub.p12 -storetype PKCS12 -storepass changeit -alias stub -keyalg RSA \
  -dname CN=stub -validity 3650 -ext "SAN=$hosts" 2>/dev/null
