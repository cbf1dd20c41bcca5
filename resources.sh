# Unpacks the AARs, links the resources into R and target/resources.ap_, and generates view bindings.
set -eu
gen=target/generated-sources/android; bindings=$gen/com/denizd/textbasic/databinding
rm -rf $gen; mkdir -p $bindings; res=(-S src/main/res); packages=()
for aar in target/dependency/*.aar; do
  dir=${aar%.aar}; unzip -qo $aar -d $dir; unzip -qo $dir/classes.jar -d target/classes
  [ -n "$(ls -A $dir/res 2>/dev/null)" ] && res+=(-S $dir/res) && packages+=($(grep -Po 'package="\K[^"]*' $dir/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" --extra-packages $(IFS=:; echo "${packages[*]}") \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen -F target/resources.ap_
for layout in src/main/res/layout/*; do
  class=$(basename $layout .xml | sed -E 's/(^|_)(.)/\U\2/g')Binding
  { echo "package com.denizd.textbasic.databinding; public final class $class {"
    grep -Po '<[\w.]+|id="@\+id/\K\w+' $layout | sed -E 's/^<(\w+)$/<android.widget.\1/' | awk '/^</ { tag = substr($0, 2); next }
      { printf "public %s %s;\n", tag, $0; b = b "x." $0 " = v.findViewById(com.denizd.textbasic.R.id." $0 ");\n" }
      END { printf "public static '$class' bind(android.view.View v) {\n'$class' x = new '$class'();\n%sreturn x;\n}}\n", b }'
  } > $bindings/$class.java
done
